/*
 * Holds shared constants for the signing screens: file paths under the photo directory,
 * shared-preference keys paired with their default values, activity request codes, and
 * introductory texts for each licence mode. Each key and its default are read together, as
 * CommonUtil does with AUTHORIZATION_TYPE and VERIFY_LIC, so a key and its default should be
 * changed in step.
 */
package com.gartelio.xtongda.qianzhang.utils;

import com.gartelio.xtongda.utils.Info;

import java.io.File;

public class Constant {



    /**
     * Ends with the platform separator so a file name can be appended directly, as BMP_PATH and
     * PNG_PATH do.
     */
    public static final String PROJECT_PATH = Info.PHOTO_DIR+File.separator;

    /*---------------------------------后台授权的相关信息---------------------------------*/
    public static final String HEAD_ACTIVEMEETING = "activemeeting";
    public static final String HEAD_LIVEUC = "liveuc";

    public static final String SRVIP = "master.liveuc.net";

    public static final String AUTHORIZATION__ACCOUNT = "http://www.dianju.cn:9239";
    public static final String AUTHORIZATION_ADDRESS = "http://www.dianju.cn:9239";


    /*------------------------------------SP中的key值----------------------------------*/
    public static final String VERIFY_LIC = "VERIFY_LIC";
    public static final String VERIFY_LIC_DEFAULT = "";

    public static final String AUTHORIZATION_TYPE = "AUTHORIZATION_TYPE";
    /**
     * CommonUtil.login accepts only "1", "2" or "3" for this key; any other stored value makes it
     * return a failure without logging in.
     */
    public static final String AUTHORIZATION_TYPE_DEFAULT = "1";

    public final static String isHandWrite = "isHandWrite";
    public final static String penColor = "penColor";
    public final static String penWidth = "penWidth";
    public final static String isInternalConrol = "isInternalConrol";

    public static final String LOGIN_NAME = "LOGIN_NAME";
    /**
     * This default starts with the demo prefix that CommonUtil.login checks, so using it as the
     * login name skips the licence step.
     */
    public static final String LOGIN_NAME_DEFAULT = "HWSEALDEMO";
    /**SP中的holder的默认值*/
    public static final String DEFAULT_HANDWRITE = "true";
    public static final String DEFAULT_INTERNAL_CONTROL = "false";

    /*添加页码模式SP*/
    public static final String PAGE_MODE = "PAGE_MODE";
    public static final String PAGE_MODE_DEFAULT = "1";
    public static final String AUTO_DELNODE = "AUTO_DELNODE";

    public static final String AUTO_HANDLE_COVER = "AUTO_HANDLE_COVER";
    public static final String AUTO_HANDLE_VOICE = "AUTO_HANDLE_VOICE";
    public static final String AUTO_PHOTO = "AUTO_PHOTO";
    public static final String SET_FONTS = "SET_FONTS";
    public static final String SET_FONTS_DEFAULT = "0";
    public static final String COPY_FILE = "COPY_FILE";
    public static final String COPY_FILE_DEFAULT = "1";

    //添加印章

    public static final String TYPE = "SIGN_FILE";
    /**
     * Each SIGN_ key is paired with a default given as the text "0" or "1", not a number.
     */
    public static final String SIGN_ISBACK = "SIGN_ISBACK";
    public static final String SIGN_BACK_DEFAULT = "0";
    public static final String SIGN_ISMOVE = "SIGN_ISMOVE";
    public static final String SIGN_MOVE_DEFAULT = "1";
    public static final String SIGN_ISTRANSPARENT = "SIGN_ISTRANSPARENT";
    public static final String SIGN_TRANSPARENT_DEFAULT = "1";
    public static final String SIGN_AUTO = "SIGN_AUTO";
    public static final String SIGN_AUTO_PFX = "SIGN_AUTO_PFX";

    /*---------------------------------f弹窗相关信息---------------------------------*/
    public static final int DEFAULT_PEN_COLOR = 0xFF000000;
    public static final int DEFAULT_PEN_WIDTH = 10;

    public static final String LIC = "YOUR_LICENSE_KEY";

    /**
     * Same value as PROJECT_PATH, so fonts share the directory of the handwriting images.
     */
    public static final String FONTS_PATH = Info.PHOTO_DIR + File.separator;

    /**
     * Both images share one base name and differ only in extension.
     */
    public static final String BMP_PATH = Constant.PROJECT_PATH+"handseal.bmp";
    public static final String PNG_PATH = Constant.PROJECT_PATH+"handseal.png";

    /**
     * All codes here are distinct, so a result can be matched to its request; a new code must not
     * reuse 2 to 9, 501 or 502.
     */
    public static interface RequestCode {
        //选择打开方式
        int NEW_OPEN = 3;
        //另存为
        int SAVE_AS = 4;
        //签章位置
        int SIGN_POSITION = 5;

        //插写
        int CHAOXIE = 6;

        //拍照
        int PHOTO = 7;

        //录制语音
        int AUTO_HANDLE_VOICE = 8;
        int AUTO_PHOTO = 9;

        int SIGN_AUTO =  501;
        int SIGN_AUTO_PFX = 502;

        int SET_PATH = 2;
    }

    /**
     * These texts are static but not final, so they can be reassigned at run time; they introduce
     * the test-user, device-number, account and on-device code licence modes.
     */
    public static String NOAUTHORIZATION_STR = "介绍：没有授权情况下可以使用测试用户登陆，测试用户仅有HWSEALDEMO、HWSEALDEMO1、HWSEALDEMO2，在使用这几个用户登陆时，无需调用授权接口，测试用户的各项功能正常，浏览效果会有不佳";
    public static String AUTHORIZATION_IMEI_STR = "介绍：将该设备的设备号给提供商，提供商根据该设备生成的一个授权码";
    public static String AUTHORIZATION_ACCOUNT_STR = "介绍：提供商提供的一个账号，该账号包含N个可以使用的名额，每台设备使用时会消耗调一个名额，同一个设备不会重复消耗名额(该方式需要访问互联网)";
    public static String AUTHORIZATION_CODE_STR = "介绍：从设备上读取授权码(前提我们已经将授权码注入了该设备，关于如何注入的，请参考授权文档的'二维码授权'。注：该方式有点类似'账号授权'的授权方式，只是该方式不要求该设备可以访问互联网，详细介绍见授权文档)";

    /**
     * Three alternative master host names, numbered 0 to 2.
     */
    public static final String MASTER_IP0 = "master.liveuc.net";
    public static final String MASTER_IP1 = "master2.liveuc.net";
    public static final String MASTER_IP2 = "master3.liveuc.net";

    public class EXTRA_VAD {

    }
}

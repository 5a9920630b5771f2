/*
 * Collects the app's shared settings as static fields: storage paths on the device's external
 * storage, a result code, screen size holders, and the relative server paths for each feature
 * area, from login and contacts to attendance, meetings, documents, workflow, file sharing and
 * notes. The storage paths are the only computed values, and they are built once, in declaration
 * order, when the class is first loaded. Final fields with literal values are compile-time
 * constants copied into the classes that read them, so changing one means rebuilding those
 * classes. The non-final fields are mutable shared state: any code may reassign them, and every
 * later reader sees the new value.
 */
package com.gartelio.xtongda.utils;

import android.os.Environment;

import java.io.File;

public class Info {

	/**
	 * Evaluated once, when the class loads: the external storage directory's path followed by
	 * "/xoa/", so "/storage/emulated/0" gives "/storage/emulated/0/xoa/". Because it calls a
	 * method, it is not a compile-time constant, and it keeps the value computed at first load.
	 */
	public static final String PATH = Environment.getExternalStorageDirectory() + "/xoa/";
	/**
	 * Repeats the folder name used in PATH but is not used to build it, so changing this value
	 * leaves PATH, PHOTO_DIR and Sign untouched.
	 */
	public static final String RootName = "/xoa/";
	/**
	 * A compile-time int constant, so the value 99 is copied into every class that compares
	 * against it; change it only together with a rebuild of those classes.
	 */
	public static final int WidgetCode = 99; // 工作流的resultCode

	public static final String GSBCACHE = "CaChe";// 缓存目录

	public static final String GSBDOWN = "Download";// 下载目录

	/**
	 * PATH already ends in "/", and File.separator adds another, so "/storage/emulated/0/xoa/"
	 * becomes "/storage/emulated/0/xoa//CaChe". Static fields initialise in declaration order, so
	 * PATH must stay declared above this line.
	 */
	public final static String PHOTO_DIR = PATH + File.separator + GSBCACHE;

	/**
	 * Joins PATH, "Download", the separator and "/Sign", giving for example
	 * "/storage/emulated/0/xoa/Download//Sign"; the same declaration-order rule as PHOTO_DIR
	 * applies.
	 */
	public final static String Sign = PATH + GSBDOWN + File.separator + "/Sign";

	/**
	 * A mutable shared string that starts empty; nothing in this class updates it, so readers see
	 * "" until other code assigns a value.
	 */
	public static String xGCount = "";

	/**
	 * Both screen dimensions stay 0 until some code stores real values, so readers must not assume
	 * a positive size.
	 */
	public static int widthPixels = 0;
	public static int heightPixels = 0;

	/**
	 * Reassignable path prefix that both starts and ends with "/", so a file name can be appended
	 * to it directly.
	 */
	public static String icon = "/img/user/";

	/*  ----------------公共注销部分-----------*/
	
	public static final String exit = "/logOut"; // 注销

	public static final String AllWorkName = "/flow/selAllType"; // 获取所有工作流名称

	public static final String FRIEND_ADD = "/imfriends/addFriend"; // 好友添加 POST

	public static final String FRIEND_NO_AGREE = "/imfriends/getWyzFriends"; // 获取未同意列表

	public static final String FRIEND_AGREEE_OR_RESLUT = "/imfriends/updatePass"; // 修改好友交流状态

	public static final String FRIEND_LIST = "/imfriends/getfriendsList"; // 获取通讯录好友

	public static final String ContactList = "/address/getColleagues"; // 获取同部门机构人员

	public static final String FRIEND_LOGIN_NAME = "/imfriends/getUserName";// 获取IM单个用户头像与名称

	public static final String FRIEND_GET_INFOBYID = "/imfriends/geImfriendsById"; // 根据Id获取好友消息

	/*----------------登录页面-------------*/

	
	public static String GETAPP = "/showMenu";// 获取桌面APP目录
	
	/**
	 * Non-final like GETAPP above, so either path can be reassigned at run time, and every reader
	 * then gets the new value.
	 */
	public static String GETAPPs = "/getUsuallyMenu"; // 获取用户工作台常用应用

	public static final String VotednDetail = "/vote/manage/getVoteDataByVoteId"; // 参加投票
	// 投票列表
	public static final String VotedList = "/vote/manage/searchVoteTitleList";

	/* ---------------考勤------------------- */
	
	public static final String AttendSet = "/attendSet/selsectAttendSet"; // 考勤设置
	public static final String AttendAdd = "/attendSet/newAttendSet"; // 考勤设置
	public static final String AttendAddMine = "/attend/addAttend"; // 手机签到
	public static final String AttendMine = "/attend/normalCondition"; // 后台排班信息

	public static final String AttendUpdate = "/attendSet/updateAttendSet"; // 修改考勤班次
	
	public static final String AttendChakan = "/attendSet/queryAttendSetId";// 根据Id获取考勤信息
	
	public static final String Attenddel = "/attendSet/delAttendSetbyId";// 根据Id删除考勤信息
	
	// 事件中心
	public static final String BigEventAdd = "/timeLine/addData"; // 新添加大事件
	public static final String BigEventDetail = "/timeLine/getTimeLineByUuid"; // 单个大事件详情
	public static final String BigEventList = "/timeLine/getPageTimelines"; // 分页大事件列表
	/**
	 * Three event-type paths exist; GetEventType and GetEventType3 further down use the /code and
	 * /news modules instead of /sys.
	 */
	public static final String GetEventType2 = "/sys/getNotifyTypeList"; // 获取左侧类型
	public static final String BigEventDelete = "/timeLine/deleteByUuid"; // 删除大事件
	/**
	 * Differs from BigEventList only in having "post" instead of "get" in the last segment.
	 */
	public static final String BigEventManagerList = "/timeLine/postPageTimelines"; // 管理中心大事件
	public static final String BigEventupdate = "/timeLine/updateData"; // 更新大事件

	
	/* -----------------登录相关------------------ */
	
	public static String LoginUrl = "/login"; // login登录

	public static String EditPsw = "/editPwd"; // 修改密码

	public static final String Lang = "/login/multilingual"; // 多语言接口
	
	/**
	 * Same path as OrganizeMore further down. Both fields are non-final, so reassigning one leaves
	 * the other on the old value.
	 */
	public static String GetCompany = "/getCompanyAll"; // 多人部门
	
	public static String userUrl = "/user/findUserByuid"; // 根据uid获取人员信息
	
	public static String userIdUrl = "/user/findUserByuserId"; // 根据userId获取人员信息
	
	public static String updateMsg = "/user/edit"; // 编辑人员信息
	
	public static String GetDeptUser = "/user/getUserYDD"; // 获取人员岗位
	
	public static String GetDeptOrgUser = "/department/getNewChDept"; // 获取部门岗位  
	
	/**
	 * Same path as SearchUserMsgBai below; SearchUserMsg differs from both only by lacking the
	 * "Bai" suffix.
	 */
	public static String selectUser = "/user/getBySearchBai"; // 获取全部人员   
	
	public static String selectUserByOrg = "/user/getBySearchBaiOrgYDD"; // 多人部门获取    
	
	public static String queryUserType = "/syspara/queryOrgScope"; // 获取人员的数据范围   
	
	public static String SearchUserMsg = "/user/getBySearch"; // 搜索人员
	
	public static String SearchUserMsgBai = "/user/getBySearchBai";
	
	// 留存的登陆页面相关
	public static final String getPriv = "/userPriv/getAllPriv"; // 获取模块列表接口
	
	public static String AllUserForIM = "/getUserAndDeptAndroid"; // 获取全部的人员 和部门

	//========================================================================================================
	
	public static String UnitUrl = "/sys/showUnitManage"; // 单位维护
	public static String UnitUpdate = "/sys/updateUnit"; // 编辑单位

	public static String DropBoxList = "/netdisk/rootNetdisk"; // 更多云盘
	public static String DropBoxOtherList = "/netdisk/queryNetdisk"; // 云盘文件信息查询
	public static String DropBoxLoadFile = "/netdisk/download"; // 下载文件
	public static String DropBoxChFile = "/netdisk/xs"; // 转码文件
	public static String DropBoxCreateDoc = "/netdisk/mkDirectory"; // 新建文件夹
	public static String DropBoxCreateFile = "/netdisk/uploadFile"; // 更多云盘上传文件
	public static String DropBoxDeleteFile = "/netdisk/deleteFile"; // 更多云盘删除文件
	public static String DropBoxDeleteDoc = "/netdisk/deleteFolder"; // 云盘删除文件夹

	/**
	 * Differs from WorkFlowNewFirst only by the "/mobile" segment after "/workflow".
	 */
	public static String WorkFlowNew = "/workflow/mobile/flowclassify/flowByAuth"; // 新建工作流类型列表
	
	public static String WorkFlowNewFirst = "/workflow/flowclassify/flowByAuth"; // 新建工作流类型列表

	public static String MeetingMine = "/meeting/getMyMeeting"; // 个人会议管理
	public static String MeetingApply = "/meeting/queryMeeting"; // 个人会议申请
	public static String MeetingDetail = "/meeting/queryMeetingById"; // 会议详情
	public static String MeetingDelete = "/meeting/delMeetingById"; // 会议删除
	public static String MeetingPro = "/meeting/updMeetStatusById"; // 会议管理相关办理
	public static String MeetingGetRoom = "/meetingRoom/getAllMeetRoom"; // 会议室查询
	public static String MeetingRoomInfo = "/meetingRoom/getAllMeetRoomInfo"; // 会议室信息查询
	public static String MeetingRoomDetail = "/meetingRoom/getMeetRoomBySid"; // 会议室信息详情
	public static String MeetingRoomDelete = "/meetingRoom/deleteMeetRoomBySid"; // 会议室信息删除
	public static String MeetingRoomAdd = "/meetingRoom/addMeetRoom"; // 会议室新建
	public static String MeetingRoomEdit = "/meetingRoom/editMeetRoom"; // 会议室编辑
	public static String MeetingSign = "/meeting/attendMeeting"; // 签到发送
	public static String MeetingSignDetail = "/meeting/queryAttendConfirm"; // 会议签到详情
	public static String MeetingGetManager = "/syspara/getUserName"; // 查询会议管理人员
	public static String MeetingGetRoomDevice = "/Meetequipment/getAllEquiet"; // 会议室设备管理列表
	public static String MeetingGetRoomDeviceDetail = "/Meetequipment/getdetailEquiet"; // 会议室设备详情
	public static String MeetingGetRoomDeviceUpdate = "/Meetequipment/updateEquiet"; // 会议室设备详情更新
	public static String MeetingGetRoomDeviceADD = "/Meetequipment/addEquiets"; // 会议室新建设备
	public static String MeetingGetRoomDeviceDelete = "/Meetequipment/deleteEquiets"; // 会议室删除设备
	public static String MeetingSend = "/meeting/insertMeeting"; // 会议新建
	
	/**
	 * Same last segment as MeetingSend, but with an extra "/v1" segment after "/meeting".
	 */
	public static String MeetingSends = "/meeting/v1/insertMeeting"; 
	
	/**
	 * The "/v1" counterpart of MeetingUpdate's path.
	 */
	public static String MeetingSendes = "/meeting/v1/updateMeetingById"; 
	
	public static String MeetingUpdate = "/meeting/updateMeetingById"; // 会议更新
	public static String MeetingSummary = "/MeetSummary/getAllInfo"; // 会议纪要
	public static String MeetingSummaryDetail = "/MeetSummary/getMeetSummarydetail"; // 会议纪要详情
	public static String MeetingSummaryUpdate = "/MeetSummary/editMeetSummarydetail"; // 会议纪要更新
	public static String DocumentPublish = "/document/selWillDocSendOrReceive"; // 待发文
	public static String DocumentYiFa = "/document/selOverDocSendOrReceive"; // 已发文
	public static String DocumentMine = "/document/selMyDocSendOrReceive"; // 查询我的公文收发
	public static String DocumentPub = "/document/sortFlow"; // 新建公文流转
	/**
	 * Same path as the final constant GetDropDownBox. This copy is non-final, so the two can hold
	 * different values at run time.
	 */
	public static String DocumentType = "/code/GetDropDownBox"; // 获取新建公文类型
	public static String DocumentGetId = "/document/getRunName"; // 获取公文Id
	public static String DocumentSave = "/document/saveDoc"; // 公文的新建
	public static String DocumentWeb1 = "/workflow/work/workform?"; // 公文表单 ?runId=xx
	public static String DownSign = "/file/seal/公章.sel"; // 下载公章
	public static String GetApi = "/document/selectDocById"; // 获取公文详情
	/**
	 * Other upload paths appear further down (UpFile, UpFileCover, UpFileWork), each under a
	 * different prefix.
	 */
	public static String UpLoad = "/flow/fileUpload"; // 文档上传

	public static String Widget = "/widget/getMsg"; // 工作台编辑
	public static String OrganizeMore = "/getCompanyAll"; // 多单位列表
	public static String OrganizeMoreNew = "/sys/addOrgManage"; // 多单位新建
	public static String OrganizeMoreUpdate = "/sys/editOrgManage"; // 多单位新建/编辑

	// 新建/保存人员
	public static String RoleList = "/getAllUserPriv"; // 系统角色列表
	public static String RoleUpdate = "/userPriv/updateUser"; // 编辑系统角色
	public static String RoleAdd = "/userPriv/addUser"; // 添加系统角色
	public static String Roledelete = "/userPriv/deletePriv"; // 删除系统角色
	public static String UserAdd = "/user/addUser"; // 人员新建
	public static String UserUpdate = "/user/editUser"; // 人员保存
	public static String UserDelete = "/user/deleteUser"; // 人员删除
	public static String UserPswClear = "/user/clearPassword"; // 密码重置

	/**
	 * 共享文件夹接口
	 */
	public static final String FolderGet = "/newFilePub/getNewAllPrivateFile"; // 单文件夹接口
	public static final String FileGet = "/newFileContent/getContentById"; // 单文件详情
																			// 传入{"fileId":
																			// "xx",
																			// "sortId":"xxx"
																			// }

	public static String Schedule = "/schedule"; // 手机端协同完成统计

	public static final String GetDropDownBox = "/code/GetDropDownBox";
	
	public static final String InfoSearch = "/InformationDelivery/selectInfo";
	public static final String GetInfoDetail = "/InformationDelivery/updateinser";
		
	//new 代办事宜
	public static final String Aleavel = "/attendLeave/backlogAttendList"; // 请假待办办理
	/**
	 * Leave, trip and outing requests follow one pattern: each of /attendLeave, /attendEvection
	 * and /attendOut has a backlogAttendList path, an add path and a queryAll path.
	 */
	public static final String Business = "/attendEvection/backlogAttendList"; // 出差待办办理
	public static final String Out = "/attendOut/backlogAttendList"; // 外出待办办理
		
	// new 新建
	public static final String LeaveAdd = "/attendLeave/addAttendLeave"; // 请假申请添加
	public static final String BusinessAdd = "/attendEvection/addAttendEvection"; // 出差申请添加
	public static final String OutAdd = "/attendOut/addAttendOut"; // 外出申请添加
	
	//请假我的申请 出差我的申请 外出的申请列表
	public static final String Leave = "/attendLeave/queryAllAttendLeave"; // 请假
	public static final String Bussiness = "/attendEvection/queryAllAttendEvection"; // 出差
	public static final String OutList  = "/attendOut/queryAllAttendOut"; // 外出
		
	//考勤新增的页面的详情
	public static final String AttendAddMineDetail = "/attend/seledAttend";
	
	// 考勤明细 List页面
	public static final String AttendTop = "/attend/attendanceList";
	
	// 考勤明细
	public static final String AttendDetail = "/attend/seledAttend";
	
	//考勤统计
	public static final String AttendCompanyStatis = "/attend/companyAttendance";

	//考勤统计 部分页面
	public static final String AttendMineStatis = "/attend/myAttendance";
	
	// 日程安排 新建 编辑
	public static final String EventList = "/timeLineEvent/getEventList";
	/**
	 * These /timeLineEvent paths are separate from the /timeLine big-event paths above, despite
	 * the shared prefix.
	 */
	public static final String EventDetail= "/timeLineEvent/getEventDetailByUuid";
	public static final String EventAdd= "/timeLineEvent/addEventInfor";
	public static final String EventUpdate= "/timeLineEvent/updateInfor";
	public static final String EventDelete = "/timeLineEvent/deleteEventByUuid";
	/**
	 * 分支结构数据获取
	 */
	public static final String BranchList = "/hierarchical/getAllClassifyOrg";
	
	public static final String BranchNew = "/hierarchical/setClassifyOrgByDeptId";
	
	public static final String GetEventType="/code/getCode";
	
	public static final String GetEventType3="/news/openNews";
	
	public static String FileBoxpubGet = "/newFilePub/queryPubSort";
	public static String FileBoxperGet = "/newFilePri/queryPriSort";
	public static String FileSearchAll = "/newFileContent/Ph/serachAll";
	// 根据名称查询所有
	public static String FileSearchTwo = "/newFileContent/queryFile";
	
	// 图片
	public static String UpFile = "/upload";
	// 附件
	public static String UpFileCover = "/uploadCover";
	// 工作流附件
	public static String UpFileWork = "/workflow/work/workUpload";
	
	 // 视频会议右上侧一键通知
    public static String NoticeType = "";// 发送通知类型

    /**
     * Similar to AllUserForIM, but under /user and without the "Android" suffix.
     */
    public static String AllUserMsg = "/user/getUserAndDept";

    /**
     * 公文收发
     */
    // 分页查询
    public static String Email = "/email";
    // 派发信息
    public static String workflow  =   "/workflow/work/insertFRFMobile";

    //应急通知
    public static String Notice = "/notice/notifyManage";
    
    /**
     * Ends in getOneById like NewsDetail; only the module prefix tells the two apart.
     */
    public static String NoticeDetail = "/notice/getOneById";
    // 应急通知管理中心
    public static String NoticeManagerList = "/notice/notifyList";
    // 应急通知删除
    public static String NoticeDel = "/notice/deleteById";
    
    // 应急通知新建
    public static String NoticeNew = "/notice/addNotify";
    
    
    /**
     * Uses "newUpdateNotify", while NewsUpdate below uses "updateNews", so one module's update
     * path cannot be derived from the other's.
     */
    public static String NoticeUpdate = "/notice/newUpdateNotify";
    
    
    
    
    public  static String News = "/news/newsManage";
    
    public static String NewsDetail = "/news/getOneById";
  
    public static String NewsNew = "/news/sendNews";
    
    public static String NewsUpdate = "/news/updateNews";
    
    // 管理中心
   public static String NewsManager = "/news/newsShow";
   
   public static String NewsDel = "/news/deleteNews";
    
   /**
	 * 桌面app 接口
	 */
	public static String TodayWidget = "/widget/getByUid"; // 工作台列表
	
	/**
	 * Shares the /widget module with TodayWidget and Widget; only the last segment differs.
	 */
	public static String TodayWidgetSave = "/widget/edit"; // 工作台保存
	

	/**
	 * WorkFlowNewTwo and WorkFlowNewOne sit under /flow, separate from the /workflow paths held by
	 * WorkFlowNew and WorkFlowNewFirst.
	 */
	public static String WorkFlowNewTwo =   "/flow/flowAuthOrSearch";
	
	public static String WorkFlowNewOne = "/flow/getFristFlowType";
	
   
    /**
     * 文档管理接口
     */
    // 文档编辑 上传
    public static String FileNew = "/file/saveContent";
    
    /**
     * Pairs with FileNew under /file. FileUpdate2, just below, targets /newFileContent instead, so
     * the two update fields are not interchangeable.
     */
    public static String FileUpdate = "/file/updateContent"; // 文档编辑

    public static String FileUpdate2 = "/newFileContent/updFilePubContent"; // 更新目录数据
	
    //   个人文档得到
    public static String FilePersonBox = "/newFilePri/getFileCheck"; 
    
    // 个人文档编辑  发送给服务器的是
    public static String FilePersonNew = "/newFileContent/saveContent";
    
    // 个人文档得到
    public static String FILE_DETAIL = "/newFileContent/getFilePubContent?";
    
    // 计划（计划制定）  
	public static String PlanFiling = "/plcPlan/implementationReport?";
    
    // 协同审核
    public static String ShouHui  = "/workflow/work/workBack";
    
    // 共享文件夹接口
	public static String FileKnowNew = "/newFilePub/getAndoridAllPrivateFile";
	
	public static String FileKnowGetFile = "/newFileContent/getFileContentBySortId";
	
	public static String FileKnowShareFile  = "/newFilePri/getShareFileSort";
	
	public static String FileKnowPubFile = "/newFilePub/getSortByParentId";
	
	public static String FileKnowOne = "newFilePri/getPriFileSort";
	
    public static String FileKnow = "/newFileContent/ph/querySortAndCon";
	// 删除公文
	public static String FolderdeleteUrl  = "/newFilePub/delPubSort";
	
    public static String FiledeleteUrl  = "/newFileContent/batchDeleteConId";
    
    // 文件夹新建接口
  	public static String FileFolderNew = "/newFilePub/addPubSort";
  	
  	/**
  	 * Same last segment as FilePersonBox, but under /newFilePub instead of /newFilePri.
  	 */
  	public static String FileFolderCheck = "/newFilePub/getFileCheck";
  	
  	// 文件夹创建
  	public static String FileBoxNew = "/newFilePri/addPriSort";
    
  	public static String IsDeleteFile = "/newFilePub/getPrivBySortId";
  	
  	
  	

    public static String Organize = "/department/getChDept";

    /**
     * Drops the /department prefix that Organize has.
     */
    public static String OrganizeBai = "/getChDeptBai";

    // 部门管理
    public static final String deptUrl = "/department/getChDeptfq";

    /**
     * Like deptUrl, this path and the other department paths are final constants, whereas Organize
     * and OrganizeBai above can be reassigned.
     */
    public static final String deptAdd = "/department/addDept";

    public static final String deptDet = "/department/deletedept";

    public static final String deptEditUrl = "/department/editDept";

    public static final String deptGetMsg = "/department/getDeptById";

    public static final String getDept = "/department/AllDept";


    // 添加新建文件
    public static String FileUrl = "/file/catalog";


    public static String DailyMine="/diary/getIndex";
    // 日志报表
    public static String DailySelect = "/diary/diarySelect";

    /**
     * DailySelect and DailySelects point to different endpoints, diarySelect and findDiaryGet,
     * despite their near-identical names.
     */
    public static String DailySelects = "/diary/findDiaryGet";
    // 查看他人列表

    public static String DailyOther = "/diary/getOther";

    public static String DailyDel = "/diary/delete";

    public static String DailyDetail = "/diary/getConByDiaId";
    // 提交日志接口
    public static String DailyNew = "/diary/save";
    // 编辑日志接口
    public static String DailyUpdate = "/diary/update";

    public static String Message="/todoList/smsListByType";

    public static String MessageNodata = "/todoList/getUserFunctionByUserId";

    
	/**
	 * The path differs from TraceSetTime's only by the trailing "Byuid".
	 */
	public static String TraceUrl  = "/footprint/editUpdateTimeByuid"; // 上传轨迹
	
	public static String TraceSendMsg = "/footprint/addFootPrint"; // 轨迹上传
	
	public static String TraceLocal =  "/footprint/getTheDayFootPrint"; // 本地获取
	
	public static String TraceGetTime =  "/footprint/getFootUpdateTime"; // 上传间隔时间
	
	public static String TraceSetTime =  "/footprint/editUpdateTime"; // 轨迹设置间隔时间
	
	/**
	 * Same module as TraceLocal, whose last segment adds "TheDay".
	 */
	public static String TraceQuery = "/footprint/getFootPrint"; 
    
	public static String WorkFlowAll = "/workflow/work/selectAll";
	/**
     * 工作流接口
     */
    // 待办事宜
    public static String WorkFlowNotDone="/workflow/work/selectWork";
    // 查询已办结公文
    public static String WorkFlowEnd = "/workflow/work/selectEndWord";

    /**
     * Ends in "?", so whatever is appended directly, such as a name=value pair, becomes the query
     * string; the same holds for the other form paths below.
     */
    public static String WorkFlowDetail = "/workflow/work/workformh5?";


    /**
     * Same value as WorkAssignDetail below; reassigning one at run time leaves the other
     * unchanged.
     */
    public static String WorkFlowDetail2 = "/workflow/work/workformh5PreView?";

    /**
     * The Ch variants put a "/street" prefix in front of the plain workflow form paths;
     * getWorkFlowDetailCh holds the same value as this field.
     */
    public static String WorkFlowDetailCh = "/street/workflow/work/workformh5?";


    /**
     * Same value as WorkAssignDetailCH below.
     */
    public static String WorkFlowDetail2Ch = "/street/workflow/work/workformh5PreView?";

    public static String getWorkFlowDetailCh = "/street/workflow/work/workformh5?";

    public static String WorkAssignDetailCH = "/street/workflow/work/workformh5PreView?";

    public static String WorkAssignDetail = "/workflow/work/workformh5PreView?";

    /**
     * WebUrl1 through WebUrl14 are plain paths without a trailing "?", unlike the workflow form
     * paths above.
     */
    public static String WebUrl1 = "/schedule/query";

    public static String WebUrl2="/sys/interfaceSettings";

    public static String WebUrl3="/sys/statusBar";

    public static String WebUrl4="/sys/menuSetting";

    public static String WebUrl5="/common/systemCode";

    public static String WebUrl6="/sys/journal";
    // 系统监控器

    public static String WebUrl7="/sys/sysInfo";
    // 清除缓而数据

    public static String WebUrl8="/deleteDatePage";

    // 文档管理设置
    public static String WebUrl9="/file/setIndex";
    // 云盘数据设置

    public static String WebUrl10="/netdiskSettings/netdisksetting";
	// 模块管理的url
	public static String WebUrl11="/controlpanel/index";
	
	// 人事档案跳转地址

    public static String WebUrl12="/hr/page/hrIndex";

    public static String WebUrl13="/hr/page/contractIndex";
    // 学校公告跳转地址

    public static String WebUrl14="/eduSchoolBusiness/noticeIndex";


  // 获取SNS 的页面

  public static final String SNSList = "/weChat/selectWeChat";

  public static final String SNSCommList = "/weChatComment/selectWeChatCommentByWID";

  public static final String SNSCommRely = "/weChatCommentReply/insertWeChatCommentReply";

  public static final String SNSComm = "/weChatComment/insertWeChatComment";

  public static final String SNSNew = "/weChat/insertWeChat";

  /**
   * Updates by primary key under /weChat, the same module as SNSList and SNSNew.
   */
  public static final String SNSPrise = "/weChat/updateWeChatByPrimaryKey";
	/**
	 * 安全教育中心
	 */
	// 会议
	public static final String MyMeeting = "/meeting/v1/MyMeeting";
	// 安全会议
	public static final String SafeAddAct = "/safaactivity/addActivity";

	/**
	 * Lives under /inspectionrecord, not under /safaactivity like SafeAddAct above.
	 */
	public static final String SafeDetail = "/inspectionrecord/getRecordsById";

	// 投票新建
	public static final String Vote = "/vote/manage/addVoteTitle";

	// 备忘录
	public static final String NoteList = "/Notes/selectNotesPagination"; // 加载更多哟
	public static final String NoteInsert = "/Notes/insertNotes";
	/**
	 * Update and delete go by primary key under /Notes, alongside the paginated NoteList and
	 * NoteInsert.
	 */
	public static final String NoteUpdate = "/Notes/updateByPrimaryKey";
	public static final String NoteDelete = "/Notes/deleteByPrimaryKey";

	/**
	 * Shares the /vote/manage module with VotedList, VotednDetail and Vote.
	 */
	public static final String VotednNotList = "/vote/manage/getVoteTitleCount";

	// 待阅文件查询接口
	public static final String  ReadToAny = "/ToBeReadController/queryFileIsRead"; // 参阅的
	
	public static final String  ReadToAnyUpdate= "/ToBeReadController/updateFileIsRead"; // 完成
	
	public static final String  ReadToAnyString= "/ToBeReadController/ReadFileIsRead"; // 查询是否是自己的未阅读文件
	
	/**
	 * All four read-file paths sit under /ToBeReadController.
	 */
	public static final String  ReadToAnyDelete= "/ToBeReadController/deleteFileIsRead"; // 删除
	
}

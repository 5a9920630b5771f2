package com.gartelio.xtongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gartelio.xtongda.activity.MainTabActivity;
import com.gartelio.xtongda.activity.LoginActivity;
import com.gartelio.xtongda.content.ChooseDepActivity;
import com.gartelio.xtongda.content.ChooseDepActivity3;
import com.gartelio.xtongda.content.DeptActivity;
import com.gartelio.xtongda.content.DeptInfosActivity;
import com.gartelio.xtongda.content.FindNewpassActivity;
import com.gartelio.xtongda.content.MyMessageActivity;
import com.gartelio.xtongda.content.OrganizeMoreActivity;
import com.gartelio.xtongda.content.OrganizeMoreNewActivity;
import com.gartelio.xtongda.content.UnitActivity;
import com.gartelio.xtongda.content.UserActivity2;
import com.gartelio.xtongda.content.UserInfosActivity;
import com.gartelio.xtongda.content.UserSignEditActivity;
import com.gartelio.xtongda.content.ChooseDepActivity4;
import com.gartelio.xtongda.content.ChooseOrgPeopleActivity;
import com.gartelio.xtongda.content.ChooseOrgPeoplesActivity;
import com.gartelio.xtongda.content.ChooseOrgPeoplessActivity;
import com.gartelio.xtongda.content.ChoosePeoActivity;
import com.gartelio.xtongda.content.ChoosePeoOrgAcitivty;
import com.gartelio.xtongda.content.ChoosePriveActivity;
import com.gartelio.xtongda.content.ChooseSinglePeoActivity;
import com.gartelio.xtongda.content.OrgnizeActivity;
import com.gartelio.xtongda.content.OrgnizePeopleActivity;
import com.gartelio.xtongda.content.PersonalDetailActivity;
import com.gartelio.xtongda.content.RoleActivity;
import com.gartelio.xtongda.fragment.OrganizeFragment;
import com.gartelio.xtongda.model.UserActorBean;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.model.UserDeptBean;
import com.gartelio.xtongda.model.UserGwBean;
import com.gartelio.xtongda.persenter.ChooseOrgPeoPersenter.SelectDataImpl;

import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrganizeTest extends AppTestBase {

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The intent the activity started last, checked to be for cls. */
    private static Intent next(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ListView loadedList(Activity a, int id) throws Exception {
        final ListView list = (ListView) a.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** The row whose bean shows the given name. */
    private static int row(ListView list, String name) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o instanceof UserBean && (name.equals(((UserBean) o).getUserName()) || name.equals(((UserBean) o).getDeptName()))) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }


    /** Taps a row the way a finger does: the row's own click listener (set by the picker adapters). */
    private static void tapRow(ListView list, int position) {
        list.getAdapter().getView(position, null, list).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks a view bound by ButterKnife (debounced clicks need the looper to run between taps). */
    private static void tap(Activity a, int id) {
        ShadowLooper.idleMainLooper();
        a.findViewById(id).performClick();
    }

    private static void waitToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A condition on the server's data, read under the store's lock as the server writes it. */
    private java.util.concurrent.Callable<Boolean> onServer(java.util.concurrent.Callable<Boolean> condition) {
        return () -> {
            synchronized (server.store()) {
                return condition.call();
            }
        };
    }

    private JSONObject dept(String name) {
        return server.store().find("depts", "deptName", name);
    }

    private static List<String> names(String userJson) {
        List<String> out = new ArrayList<>();
        for (UserBean u : JSON.parseArray(userJson, UserBean.class)) out.add(u.getUserName());
        java.util.Collections.sort(out);
        return out;
    }

    private static UserBean person(String uid, String userId, String name) {
        UserBean u = new UserBean();
        u.setUid(uid);
        u.setUserId(userId);
        u.setUserName(name);
        u.setSelectflag(true);
        return u;
    }

    @Test
    public void browseTheOrganisationToAPersonAndOpenTheCard() throws Exception {
        signIn();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        OrganizeFragment page = new OrganizeFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_content, page).commitNow();
        ListView top = loadedList(main, R.id.listview);
        assertEquals("共3人", ((TextView) main.findViewById(R.id.tv_organization_people_num)).getText().toString());
        assertEquals("Gartelio North", ((TextView) main.findViewById(R.id.company)).getText().toString());

        shadowOf(top).performItemClick(row(top, "General Office"));
        OrgnizeActivity office = open(OrgnizeActivity.class, next(main, OrgnizeActivity.class));
        ListView people = loadedList(office, R.id.listview);
        assertEquals(3, people.getAdapter().getCount());
        shadowOf(people).performItemClick(row(people, "Finance"));
        OrgnizeActivity finance = open(OrgnizeActivity.class, next(office, OrgnizeActivity.class));
        ListView accountants = loadedList(finance, R.id.listview);
        assertEquals(1, accountants.getAdapter().getCount());
        shadowOf(accountants).performItemClick(0);
        PersonalDetailActivity card = open(PersonalDetailActivity.class, next(finance, PersonalDetailActivity.class));
        final TextView phone = (TextView) card.findViewById(R.id.phone);
        waitFor(() -> phone.getText().length() > 0);
        assertEquals("Wang Wu", ((TextView) card.findViewById(R.id.name)).getText().toString());
        assertEquals("13800000003", phone.getText().toString());
        assertEquals("Finance", ((TextView) card.findViewById(R.id.mydept)).getText().toString());

        main.findViewById(R.id.ll_search).performClick();
        OrgnizePeopleActivity search = open(OrgnizePeopleActivity.class, next(main, OrgnizePeopleActivity.class));
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText("zhang");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = loadedList(search, R.id.lv_listview);
        assertEquals(1, found.getAdapter().getCount());
        shadowOf(found).performItemClick(0);
        assertEquals("4", next(search, PersonalDetailActivity.class).getStringExtra("uid"));
    }

    @Test
    // native graphics read the padding of a list selector's nine-patch, which auto_fit columns lose
    @Config(qualifiers = "xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickSeveralPeopleWithSearchAndByOrganisationLevel() throws Exception {
        signIn();
        SelectDataImpl.getSelectIntence().deleteMap();
        ChoosePeoActivity picker = open(ChoosePeoActivity.class, new Intent().putExtra("request", 1));
        ListView list = loadedList(picker, R.id.lv_listview);
        assertEquals(4, list.getAdapter().getCount());
        tapRow(list, row(list, "Zhang San"));
        EditText box = (EditText) picker.findViewById(R.id.et_search);
        box.setText("wu");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getCount() == 1);
        tapRow(list, row(list, "Wang Wu"));
        assertEquals(2, ((android.widget.GridView) picker.findViewById(R.id.hgrid)).getAdapter().getCount());
        waitFor(() -> ((android.widget.GridView) picker.findViewById(R.id.hgrid)).getNumColumns() == 2);
        picker.findViewById(R.id.selectSure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList("Wang Wu", "Zhang San"), names(shadowOf(picker).getResultIntent().getStringExtra("user")));

        ChoosePeoOrgAcitivty byOrg = open(ChoosePeoOrgAcitivty.class, new Intent().putExtra("request", 1).putExtra("deptId", ""));
        ListView top = loadedList(byOrg, R.id.listview);
        shadowOf(top).performItemClick(row(top, "General Office"));
        ChooseOrgPeopleActivity office = open(ChooseOrgPeopleActivity.class, next(byOrg, ChooseOrgPeopleActivity.class));
        ListView level = loadedList(office, R.id.lv_listview);
        assertEquals(3, level.getAdapter().getCount());
        office.findViewById(R.id.textTitleRight2).performClick();
        waitFor(() -> ((android.widget.GridView) office.findViewById(R.id.hgrid)).getNumColumns() == 2);
        office.findViewById(R.id.selectSure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(office).getResultCode());
        assertEquals(Arrays.asList("Admin Wang", "Zhang San"), names(shadowOf(office).getResultIntent().getStringExtra("user")));
    }

    @Test
    public void pickOneOrSeveralFromEveryone() throws Exception {
        signIn();
        ChooseSinglePeoActivity picker = open(ChooseSinglePeoActivity.class, new Intent().putExtra("request", 1)
                .putExtra("userBeanPeo", (Serializable) new ArrayList<>(Arrays.asList(person("4", "zhangsan", "Zhang San")))));
        ListView list = loadedList(picker, R.id.lv_listview);
        ((EditText) picker.findViewById(R.id.et_search)).setText("wu");
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        picker.findViewById(R.id.textTitleRight2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList("Wang Wu", "Zhang San"), names(shadowOf(picker).getResultIntent().getStringExtra("user")));

        ChooseSinglePeoActivity one = open(ChooseSinglePeoActivity.class, new Intent().putExtra("select", "true"));
        ListView all = loadedList(one, R.id.lv_listview);
        shadowOf(all).performItemClick(row(all, "Admin Wang"));
        shadowOf(all).performItemClick(row(all, "Zhang San"));
        one.findViewById(R.id.textTitleRight2).performClick();
        assertEquals("Zhang San", JSON.parseObject(shadowOf(one).getResultIntent().getStringExtra("userBean"), UserBean.class).getUserName());

        // Opened for takers with none given yet, it lists everyone under the frequent contacts' heading.
        ChooseSinglePeoActivity takers = open(ChooseSinglePeoActivity.class, new Intent().putExtra("request", 3));
        ListView everyone = loadedList(takers, R.id.lv_listview);
        assertEquals(takers.getString(R.string.choose_people_frequent_contacts), ((UserBean) everyone.getAdapter().getItem(0)).getUserName());

        // All of them asked as friends are the people alone, without the heading.
        ChooseSinglePeoActivity friends = open(ChooseSinglePeoActivity.class, new Intent().putExtra("request", 7).putExtra("add", "1"));
        loadedList(friends, R.id.lv_listview);
        friends.findViewById(R.id.textTitleRight).performClick();
        friends.findViewById(R.id.textTitleRight2).performClick();
        for (Object asked : (List<?>) shadowOf(friends).getNextStartedActivity().getSerializableExtra("uids")) {
            assertTrue(((UserBean) asked).getUid() != null);
        }
    }

    @Test
    public void pickDepartmentsAPositionAndRoles() throws Exception {
        signIn();
        UserDeptBean finance = new UserDeptBean();
        finance.setDeptId("2");
        ChooseDepActivity depts = open(ChooseDepActivity.class, new Intent().putExtra("flag", 2)
                .putExtra("copyDept", (Serializable) new ArrayList<>(Arrays.asList(finance))));
        ListView list = loadedList(depts, R.id.lv_listview);
        assertTrue(((UserDeptBean) list.getAdapter().getItem(1)).getMclick());
        shadowOf(list).performItemClick(0);
        depts.findViewById(R.id.textTitleRight2).performClick();
        assertEquals(202, shadowOf(depts).getResultCode());
        List<?> chosen = EventBus.getDefault().getStickyEvent(ArrayList.class);
        assertEquals(2, chosen.size());
        assertEquals("General Office", ((UserDeptBean) chosen.get(0)).getDeptName());

        ChooseDepActivity4 posts = open(ChooseDepActivity4.class, new Intent());
        ListView jobs = loadedList(posts, R.id.lv_listview);
        shadowOf(jobs).performItemClick(1);
        posts.findViewById(R.id.textTitleRight2).performClick();
        assertEquals(100, shadowOf(posts).getResultCode());
        List<?> job = (List<?>) shadowOf(posts).getResultIntent().getSerializableExtra("deptbean");
        assertEquals("Accountant", ((UserGwBean) job.get(0)).getJobName());

        ChoosePriveActivity roles = open(ChoosePriveActivity.class, new Intent().putExtra("flag", 3).putExtra("singlecheck", true));
        ListView privs = loadedList(roles, R.id.lv_listview);
        shadowOf(privs).performItemClick(1);
        assertEquals(301, shadowOf(roles).getResultCode());
        assertEquals("Staff", ((UserActorBean) shadowOf(roles).getResultIntent().getSerializableExtra("actorbean")).getPrivName());
    }

    @Test
    public void diaryFilterPickersReturnDepartmentsAndRoles() throws Exception {
        signIn();
        synchronized (server.store()) {
            server.store().table("depts").add(JSON.parseObject("{\"deptId\":\"10\",\"deptName\":\"Logistics\",\"deptParent\":\"0\",\"companyId\":\"1001\"}"));
            server.store().table("depts").add(JSON.parseObject("{\"deptId\":\"11\",\"deptName\":\"Fleet\",\"deptParent\":\"10\",\"companyId\":\"1001\"}"));
        }
        org.robolectric.android.controller.ActivityController<ChooseOrgPeoplesActivity> screen =
                Robolectric.buildActivity(ChooseOrgPeoplesActivity.class, new Intent()).setup();
        ChooseOrgPeoplesActivity depts = screen.get();
        ListView list = loadedList(depts, R.id.lv_listview);
        // the list is sized to its rows from the first load on
        assertTrue(list.getLayoutParams().height >= 0);
        Object first = list.getAdapter();
        screen.pause().resume();
        waitFor(() -> list.getAdapter() != first);
        android.view.View office = list.getAdapter().getView(0, null, list);
        office.findViewById(R.id.checkBox1).performClick();
        office.findViewById(R.id.iv_dept_icon).performClick();
        // a second department opened afterwards does not change which child the first list's box picks
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_dept_icon).performClick();
        ListView children = (ListView) office.findViewById(R.id.listviews);
        children.getAdapter().getView(0, null, children).findViewById(R.id.checkBox1).performClick();
        // closed and opened again, the department shows its child still ticked
        office.findViewById(R.id.iv_dept_icon2).performClick();
        office.findViewById(R.id.iv_dept_icon).performClick();
        assertTrue(((android.widget.CheckBox) children.getAdapter().getView(0, null, children).findViewById(R.id.checkBox1)).isChecked());
        depts.findViewById(R.id.textTitleRight).performClick();
        assertEquals(1010, shadowOf(depts).getResultCode());
        assertEquals("General Office,Finance,", shadowOf(depts).getResultIntent().getStringExtra("DeptName"));
        assertEquals("1,2,", shadowOf(depts).getResultIntent().getStringExtra("DeptId"));

        org.robolectric.android.controller.ActivityController<ChooseOrgPeoplessActivity> roleScreen =
                Robolectric.buildActivity(ChooseOrgPeoplessActivity.class, new Intent()).setup();
        ChooseOrgPeoplessActivity roles = roleScreen.get();
        ListView privs = loadedList(roles, R.id.lv_listview);
        roleScreen.pause().resume();
        privs.getAdapter().getView(1, null, privs).findViewById(R.id.checkBox1).performClick();
        roles.findViewById(R.id.textTitleRight).performClick();
        assertEquals(10101, shadowOf(roles).getResultCode());
        assertEquals("Staff", shadowOf(roles).getResultIntent().getStringExtra("deptbeans"));
        assertEquals("2", shadowOf(roles).getResultIntent().getStringExtra("deptbeanss"));
    }

    @Test
    public void editMyProfileStatusAndAvatar() throws Exception {
        signIn();
        MyMessageActivity me = open(MyMessageActivity.class, new Intent().putExtra("flag", "0").putExtra("uid", "1"));
        waitFor(() -> text(me, R.id.myName).equals("Admin Wang"));
        type(me, R.id.myName, "Admin Wang Jr");
        type(me, R.id.phone, "13912345678");
        type(me, R.id.email, "admin@gartelio.cn");

        tap(me, R.id.rel_mystuts);
        Intent signIntent = next(me, UserSignEditActivity.class);
        assertEquals("认真办公中/1.png", signIntent.getStringExtra("signs"));
        UserSignEditActivity sign = open(UserSignEditActivity.class, new Intent(signIntent));
        shadowOf((android.widget.GridView) sign.findViewById(R.id.usersign_grid)).performItemClick(1);
        sign.findViewById(R.id.textTitleRight).performClick();
        assertEquals("开会中/2.png", shadowOf(sign).getResultIntent().getStringExtra("sign"));
        shadowOf(me).receiveResult(signIntent, Activity.RESULT_OK, shadowOf(sign).getResultIntent());
        assertEquals("开会中", text(me, R.id.mystuts));

        tap(me, R.id.icon_layout);
        android.widget.LinearLayout menu = (android.widget.LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_ll);
        shadowOf((ListView) menu.getChildAt(menu.getChildCount() - 1)).performItemClick(1);
        Intent pick = shadowOf(me).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = File.createTempFile("avatar", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));

        tap(me, R.id.textTitleRight);
        JSONObject admin = server.store().user("1");
        waitFor(onServer(() -> "开会中/2.png".equals(admin.getString("myStatus"))));
        assertEquals("Admin Wang Jr", admin.getString("userName"));
        assertEquals("13912345678", admin.getString("mobilNo"));
        assertEquals("admin@gartelio.cn", admin.getString("email"));
        assertTrue(admin.getString("avatar").endsWith(".jpg"));
        assertEquals(1, server.store().table("avatars").size());
        waitFor(() -> "Admin Wang Jr".equals(pref("userName")));
    }

    @Test
    public void changePasswordRefusesAWrongOldOneAsTheServerSays() throws Exception {
        signIn();
        FindNewpassActivity screen = open(FindNewpassActivity.class, new Intent().putExtra("title", "修改密码"));
        type(screen, R.id.et_find_oldpsw, "admin123");
        type(screen, R.id.et_find_newpass, "abcdefg");
        type(screen, R.id.et_find_confirm, "abcdefg");
        screen.findViewById(R.id.textView8).performClick();
        assertEquals(screen.getString(R.string.psw3), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.et_find_oldpsw, "wrong99");
        type(screen, R.id.et_find_newpass, "abc12345");
        type(screen, R.id.et_find_confirm, "abc12345");
        screen.findViewById(R.id.textView8).performClick();
        waitToast("原密码错误");
        assertEquals("admin123", server.store().user("1").getString("password"));

        type(screen, R.id.et_find_oldpsw, "admin123");
        screen.findViewById(R.id.textView8).performClick();
        waitFor(onServer(() -> "abc12345".equals(server.store().user("1").getString("password"))));
        waitFor(() -> startedClass(screen) == LoginActivity.class);
    }

    @Test
    public void addEditAndDeleteADepartment() throws Exception {
        signIn();
        DeptActivity depts = open(DeptActivity.class, new Intent().putExtra("title", "部门管理").putExtra("organize", "0"));
        ListView tree = loadedList(depts, R.id.lv_listview);
        depts.findViewById(R.id.textTitleRight).performClick();
        Intent newIntent = next(depts, DeptInfosActivity.class);
        DeptInfosActivity add = open(DeptInfosActivity.class, new Intent(newIntent));
        type(add, R.id.tv_dept_num, "005");
        add.findViewById(R.id.textTitleRight).performClick();
        assertEquals(add.getString(R.string.dept_no), ShadowToast.getTextOfLatestToast());
        type(add, R.id.tv_dept_name, "Archive");

        add.findViewById(R.id.tv_dept_updept).performClick();
        Intent parentIntent = next(add, ChooseDepActivity3.class);
        ChooseDepActivity3 parents = open(ChooseDepActivity3.class, new Intent(parentIntent));
        ListView choices = (ListView) parents.findViewById(R.id.lv_listview);
        waitFor(() -> choices.getAdapter() != null && choices.getAdapter().getCount() == 3);
        shadowOf(choices).performItemClick(2);
        assertEquals(201, shadowOf(parents).getResultCode());
        shadowOf(add).receiveResult(parentIntent, 201, shadowOf(parents).getResultIntent());
        assertEquals("Finance", text(add, R.id.tv_dept_updept));
        add.findViewById(R.id.textTitleRight).performClick();
        waitFor(onServer(() -> dept("Archive") != null));
        assertEquals("2", dept("Archive").getString("deptParent"));
        waitFor(() -> shadowOf(add).getResultCode() == 100);

        String id = dept("Archive").getString("deptId");
        DeptInfosActivity edit = open(DeptInfosActivity.class, new Intent().putExtra("did", id).putExtra("isNew", false));
        waitFor(() -> text(edit, R.id.tv_dept_name).equals("Archive"));
        assertEquals("Finance", text(edit, R.id.tv_dept_updept));
        type(edit, R.id.tv_dept_phone, "010-6000");
        edit.findViewById(R.id.tv_dept_updept1).performClick();
        Intent managerIntent = next(edit, ChoosePeoActivity.class);
        shadowOf(edit).receiveResult(managerIntent, Activity.RESULT_OK,
                new Intent().putExtra("user", JSON.toJSONString(Arrays.asList(person("4", "zhangsan", "Zhang San")))));
        assertEquals("Zhang San", text(edit, R.id.tv_dept_updept1));
        // an assistant picked and then removed again is not saved
        edit.findViewById(R.id.tv_dept_updept2).performClick();
        Intent assistantIntent = next(edit, ChoosePeoActivity.class);
        shadowOf(edit).receiveResult(assistantIntent, Activity.RESULT_OK,
                new Intent().putExtra("user", JSON.toJSONString(Arrays.asList(person("4", "zhangsan", "Zhang San")))));
        edit.findViewById(R.id.tv_dept_updept2).performClick();
        shadowOf(edit).receiveResult(next(edit, ChoosePeoActivity.class), Activity.RESULT_OK, new Intent().putExtra("user", "[]"));
        assertEquals("", text(edit, R.id.tv_dept_updept2));
        edit.findViewById(R.id.textTitleRight).performClick();
        waitFor(onServer(() -> "010-6000".equals(dept("Archive").getString("telNo"))));
        assertEquals("zhangsan", dept("Archive").getString("manager"));
        assertEquals("", dept("Archive").getString("assistantId"));
        waitFor(() -> shadowOf(edit).getResultCode() == 100);

        // deleting a department that still holds people is refused with the server's message
        android.view.View office = tree.getAdapter().getView(0, null, tree);
        office.findViewById(R.id.id_dept_tv2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_left).performClick();
        waitToast("该部门下还有下级部门或人员，不能删除");

        shadowOf(tree).performItemClick(0);
        waitFor(() -> tree.getAdapter().getCount() == 2);
        shadowOf(tree).performItemClick(1);
        waitFor(() -> tree.getAdapter().getCount() == 3);
        tree.getAdapter().getView(2, null, tree).findViewById(R.id.id_dept_tv2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_left).performClick();
        waitFor(onServer(() -> dept("Archive") == null));
        waitFor(() -> tree.getAdapter().getCount() == 2);
    }

    @Test
    public void editTheUnit() throws Exception {
        signIn();
        UnitActivity unit = open(UnitActivity.class, new Intent().putExtra("title", "单位信息"));
        waitFor(() -> text(unit, R.id.et_unit_uname).equals("Gartelio North"));
        type(unit, R.id.et_unit_uname, "Gartelio North HQ");
        type(unit, R.id.et_unit_tel, "010-8888");
        type(unit, R.id.shuihao, "91110000MA01");
        unit.findViewById(R.id.textTitleRight).performClick();
        waitFor(() -> "Gartelio North HQ".equals(pref("companyName")));
        waitFor(onServer(() -> "010-8888".equals(server.store().find("units", "companyId", "1001").getString("telNo"))
                && "Gartelio North HQ".equals(server.store().company("1001").getString("name"))));
        assertEquals("91110000MA01", server.store().find("units", "companyId", "1001").getString("taxNumber"));
    }

    @Test
    public void addAndEditAnOrganisation() throws Exception {
        signIn();
        OrganizeMoreActivity orgs = open(OrganizeMoreActivity.class, new Intent().putExtra("title", "机构管理"));
        ListView list = loadedList(orgs, R.id.listview);
        waitFor(() -> orgs.findViewById(R.id.textTitleRight).getVisibility() == android.view.View.VISIBLE);
        orgs.findViewById(R.id.textTitleRight).performClick();
        OrganizeMoreNewActivity add = open(OrganizeMoreNewActivity.class, next(orgs, OrganizeMoreNewActivity.class));
        type(add, R.id.comapany_name, "Gartelio West");
        add.findViewById(R.id.textTitleRight).performClick();
        waitFor(onServer(() -> server.store().table("companies").size() == 3));
        waitFor(() -> shadowOf(add).getResultCode() == 1);

        shadowOf(list).performItemClick(1);
        Intent editIntent = next(orgs, OrganizeMoreNewActivity.class);
        OrganizeMoreNewActivity edit = open(OrganizeMoreNewActivity.class, editIntent);
        assertEquals("Gartelio South", text(edit, R.id.comapany_name));
        edit.findViewById(R.id.togglebtn).performClick();
        edit.findViewById(R.id.textTitleRight).performClick();
        waitFor(onServer(() -> "1".equals(server.store().company("1002").getString("isOrg"))));

        // opened again as an organisation, one tap on the switch turns it off
        waitFor(() -> shadowOf(edit).getResultCode() == 1);
        Object before = list.getAdapter();
        shadowOf(orgs).receiveResult(editIntent, 1, null);
        waitFor(() -> list.getAdapter() != before);
        shadowOf(list).performItemClick(1);
        OrganizeMoreNewActivity again = open(OrganizeMoreNewActivity.class, next(orgs, OrganizeMoreNewActivity.class));
        again.findViewById(R.id.togglebtn).performClick();
        again.findViewById(R.id.textTitleRight).performClick();
        waitFor(() -> shadowOf(again).getResultCode() == 1);
        assertEquals("0", server.store().company("1002").getString("isOrg"));
    }

    @Test
    public void onlyAnAdministratorMayAddOrganisations() throws Exception {
        LoginActivity login = logIn("1002", "lisi", "lisi123");
        waitFor(() -> startedClass(login) == MainTabActivity.class);
        OrganizeMoreActivity orgs = open(OrganizeMoreActivity.class, new Intent().putExtra("title", "机构管理"));
        loadedList(orgs, R.id.listview);
        waitFor(() -> orgs.findViewById(R.id.textTitleRight).getVisibility() == android.view.View.GONE);
    }

    private JSONObject priv(String name) {
        return server.store().find("privs", "privName", name);
    }

    @Test
    public void theRoleScreenAddsEditsGrantsAndDeletesRoles() throws Exception {
        signIn();
        RoleActivity roles = open(RoleActivity.class, new Intent().putExtra("title", "角色授权"));
        ListView list = loadedList(roles, R.id.lv_listview);
        assertEquals(2, list.getAdapter().getCount());
        roles.findViewById(R.id.textTitleRight).performClick();
        android.app.AlertDialog form = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_role_no)).setText("3");
        ((EditText) form.findViewById(R.id.et_role_name)).setText("Auditor");
        form.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        waitFor(onServer(() -> "3".equals(priv("Auditor").getString("privNo"))));

        list.getAdapter().getView(2, null, list).findViewById(R.id.xrole_operate).performClick();
        assertEquals("Auditor", ((EditText) form.findViewById(R.id.et_role_name)).getText().toString());
        ((EditText) form.findViewById(R.id.et_role_name)).setText("Auditors");
        form.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(onServer(() -> priv("Auditors") != null));
        // the list reloads after the answer, behind a progress dialog that must not cover the rights one
        waitFor(() -> "Auditors".equals(((android.widget.TextView) list.getAdapter().getView(2, null, list)
                .findViewById(R.id.xrole_name)).getText().toString()) && !com.gartelio.xtongda.utils.DialogUtil.getInstance().isDialogShow());

        list.getAdapter().getView(2, null, list).findViewById(R.id.quanxian).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        android.app.AlertDialog rights = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(rights).clickOnItem(0);
        rights.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(onServer(() -> "Notes/index,".equals(priv("Auditors").getString("funcIdStr"))));

        list.getAdapter().getView(1, null, list).findViewById(R.id.rolelist_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_left).performClick();
        waitToast("该角色下还有人员，不能删除");
        list.getAdapter().getView(2, null, list).findViewById(R.id.rolelist_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_left).performClick();
        waitFor(onServer(() -> priv("Auditors") == null));
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void addEditResetAndDeleteAUser() throws Exception {
        signIn();
        UserActivity2 users = open(UserActivity2.class, new Intent().putExtra("title", "用户管理").putExtra("organizeStr", "0"));
        ListView tree = loadedList(users, R.id.user_listView1);
        shadowOf(tree).performItemClick(0);
        waitFor(() -> tree.getAdapter().getCount() == 4);
        users.findViewById(R.id.textTitleRight2).performClick();
        UserInfosActivity add = open(UserInfosActivity.class, next(users, UserInfosActivity.class));
        type(add, R.id.info_name, "Zhao Liu");
        type(add, R.id.info_username, "zhaoliu");
        add.findViewById(R.id.buttonsave).performClick();
        assertEquals(add.getString(R.string.err_msg2), ShadowToast.getTextOfLatestToast());

        UserDeptBean finance = new UserDeptBean();
        finance.setDeptId("2");
        finance.setDeptName("Finance");
        add.findViewById(R.id.info_dname).performClick();
        shadowOf(add).receiveResult(next(add, ChooseDepActivity.class), 201, new Intent().putExtra("deptbean", finance));
        UserActorBean staff = new UserActorBean();
        staff.setUserPriv("2");
        staff.setPrivName("Staff");
        add.findViewById(R.id.info_pname).performClick();
        shadowOf(add).receiveResult(next(add, ChoosePriveActivity.class), 301, new Intent().putExtra("actorbean", staff));
        UserGwBean accountant = new UserGwBean();
        accountant.setJobId("2");
        accountant.setJobName("Accountant");
        add.findViewById(R.id.info_gangwei).performClick();
        shadowOf(add).receiveResult(next(add, ChooseDepActivity4.class), 100,
                new Intent().putExtra("deptbean", new ArrayList<>(Arrays.asList(accountant))));
        add.findViewById(R.id.info_edname).performClick();
        Intent toOthers = next(add, ChooseDepActivity.class);
        ChooseDepActivity others = open(ChooseDepActivity.class, new Intent(toOthers));
        shadowOf(loadedList(others, R.id.lv_listview)).performItemClick(0);
        others.findViewById(R.id.textTitleRight2).performClick();
        shadowOf(add).receiveResult(toOthers, shadowOf(others).getResultCode(), shadowOf(others).getResultIntent());
        add.findViewById(R.id.buttonsave).performClick();
        waitFor(onServer(() -> server.store().find("users", "byname", "zhaoliu") != null));
        JSONObject zhao = server.store().find("users", "byname", "zhaoliu");
        assertEquals("2", zhao.getString("deptId"));
        assertEquals("2", zhao.getString("userPriv"));
        assertEquals("2", zhao.getString("jobId"));
        assertEquals("1,", zhao.getString("deptIdOther"));
        waitFor(() -> shadowOf(add).getResultCode() == 100);

        UserInfosActivity edit = open(UserInfosActivity.class, new Intent().putExtra("uid", zhao.getString("uid")).putExtra("editor", "1"));
        waitFor(() -> text(edit, R.id.info_dname).equals("Finance"));
        assertEquals("Accountant", text(edit, R.id.info_gangwei));
        type(edit, R.id.info_phone, "13700000000");
        edit.findViewById(R.id.buttonsave).performClick();
        waitFor(onServer(() -> "13700000000".equals(zhao.getString("mobilNo"))));

        synchronized (server.store()) {
            zhao.put("password", "secret1");
        }
        edit.findViewById(R.id.buttonpswclear).performClick();
        waitFor(onServer(() -> "".equals(zhao.getString("password"))));
        edit.findViewById(R.id.buttondisable).performClick();
        waitFor(onServer(() -> server.store().find("users", "byname", "zhaoliu") == null));
        waitFor(() -> shadowOf(edit).getResultCode() == 100);
    }
}

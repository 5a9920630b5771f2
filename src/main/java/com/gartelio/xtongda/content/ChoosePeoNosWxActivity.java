package com.gartelio.xtongda.content;

/**
 * 从全体人员中选人（好友模式下的“添加好友”，extra "add"：选好后进入 FriendAddActivity；
 * 群设置里加成员，request 10）。与 ChooseSinglePeoActivity 相同；清单中的
 * ChoosePeoNoWxActivity 也指向它。
 */
public class ChoosePeoNosWxActivity extends ChooseSinglePeoActivity {
}

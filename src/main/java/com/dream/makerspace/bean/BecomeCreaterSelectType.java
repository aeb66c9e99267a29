package com.dream.makerspace.bean;

/**
 * 申请成为创业者/投资人时的选择项(岗位、领域、待遇、标签…)，与CreaterSelectType同形
 */
public class BecomeCreaterSelectType extends CreaterSelectType {
}

package com.android.SunTV.bean;

/**
 * One of the user's starred items, a show or an episode, with the fields of a Hot item.
 */
public class MyCollect extends Hot {
}

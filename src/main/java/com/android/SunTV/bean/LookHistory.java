package com.android.SunTV.bean;

/**
 * One row of the watch history: an episode this device viewed, with the fields of a Hot item.
 */
public class LookHistory extends Hot {
}

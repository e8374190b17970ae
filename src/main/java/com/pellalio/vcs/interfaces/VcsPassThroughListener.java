package com.pellalio.vcs.interfaces;

/**
 * Register events passed on as JSON: 2006 meeting begin, 2007 meeting end, 2008 conference
 * notice, 2009 push message.
 */
public interface VcsPassThroughListener {
    void onMsgEvent(int code, String json);
}

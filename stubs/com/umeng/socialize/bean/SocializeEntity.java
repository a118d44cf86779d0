// Stand-in for the Umeng social SDK (Umeng's sign-in and sharing servers can't be had):
// the share record handed to SnsPostListener.onComplete; it carries nothing here.
package com.umeng.socialize.bean;

public class SocializeEntity {
}

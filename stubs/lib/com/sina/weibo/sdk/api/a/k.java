/*
 * Plain stand-in for the Weibo client API's send request: a transaction id and the message.
 */
package com.sina.weibo.sdk.api.a;

import com.sina.weibo.sdk.api.h;

public class k {
    public String a;
    public h b;
}

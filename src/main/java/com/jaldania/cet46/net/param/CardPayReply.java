/*
 * Adds no fields, so the reply is read only through CommReply's result, reply and message fields.
 */
package com.jaldania.cet46.net.param;

public class CardPayReply extends CommReply {

	private static final long serialVersionUID = 3956979285549459600L;

}

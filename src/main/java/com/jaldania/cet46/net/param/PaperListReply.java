/*
 * Reply holding a list of PaperPojo entries under the name list; it is null when not set.
 */
package com.jaldania.cet46.net.param;

import java.util.List;

public class PaperListReply extends CommReply {
	private static final long serialVersionUID = -4311327723813552100L;
	private List<PaperPojo> list;

	public List<PaperPojo> getList() {
		return list;
	}

	public void setList(List<PaperPojo> list) {
		this.list = list;
	}
}

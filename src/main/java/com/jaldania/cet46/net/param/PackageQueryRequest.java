/*
 * Request that adds only clazz to the CommRequest fields set at construction.
 */
package com.jaldania.cet46.net.param;

public class PackageQueryRequest extends CommRequest {
	private static final long serialVersionUID = 5840927832723120670L;
	private Integer clazz;

	public Integer getClazz() {
		return clazz;
	}

	public void setClazz(Integer clazz) {
		this.clazz = clazz;
	}
}

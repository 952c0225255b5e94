/*
 * Reply holding a list of PackagePojo entries; the setter stores the list reference and the getter
 * returns it unchanged, so callers must handle null.
 */
package com.jaldania.cet46.net.param;

import java.util.List;

public class PackageQueryReply extends CommReply {
	private static final long serialVersionUID = -8828073371108938301L;
	private List<PackagePojo> packages;

	public List<PackagePojo> getPackages() {
		return packages;
	}

	public void setPackages(List<PackagePojo> packages) {
		this.packages = packages;
	}
}

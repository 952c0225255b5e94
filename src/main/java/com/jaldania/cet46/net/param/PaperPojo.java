/*
 * Serializable bean describing one paper entry in PaperListReply, with boxed fields that read as
 * null when unset.
 */
package com.jaldania.cet46.net.param;

import java.io.Serializable;

public class PaperPojo implements Serializable{
	private static final long serialVersionUID = -3146777666788997973L;
	private Integer clazz;

	private Long id;
	/**
	 * isBuy is an Integer while isEnabled and isFree are Boolean, so code reading isBuy gets a
	 * number rather than true or false.
	 */
	private Integer isBuy;
	private Boolean isEnabled;
	private Boolean isFree;

	private String logo;
	private Long sort;

	private String title;
	private Long updateTime;

	public PaperPojo(){
		
	}
	/**
	 * Sets only id and leaves title, sort and the flags null.
	 */
	public PaperPojo(Long id) {
		this.id = id;
	}
	
	public Integer getClazz() {
		return clazz;
	}

	public Long getId() {
		return id;
	}

	public Integer getIsBuy() {
		return isBuy;
	}

	/**
	 * Because the field is a boxed Boolean, the getIs prefix gives JavaBeans property names
	 * isEnabled and isFree, matching the fields.
	 */
	public Boolean getIsEnabled() {
		return isEnabled;
	}

	public Boolean getIsFree() {
		return isFree;
	}

	public String getLogo() {
		return logo;
	}

	public Long getSort() {
		return sort;
	}

	public String getTitle() {
		return title;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setClazz(Integer clazz) {
		this.clazz = clazz;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setIsBuy(Integer isBuy) {
		this.isBuy = isBuy;
	}

	public void setIsEnabled(Boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public void setIsFree(Boolean isFree) {
		this.isFree = isFree;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setSort(Long sort) {
		this.sort = sort;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

}

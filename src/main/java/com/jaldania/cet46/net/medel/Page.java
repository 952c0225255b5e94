/*
 * Holds one page record as a serializable bean whose fields are all boxed, so an unset value reads
 * as null rather than zero. PageQueryReply delivers these in its pages list next to the
 * PageQuestion entries. Page(Long id) fills only id and leaves the rest null until the setters
 * run.
 */
package com.jaldania.cet46.net.medel;

import java.io.Serializable;

public class Page implements Serializable{

	/**
	 * A fixed serialVersionUID: changing it makes earlier serialized Page data fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = -5810429726844196633L;
	private String audio;
	private Integer clazz;
	private String image;
	private Long paperId;
	private String text;
	private Integer type;
	private String typeName;
	private Long id;
	public Page() {
	}

	public Page(Long id) {
		this.id = id;
	}

	public String getAudio() {
		return audio;
	}
	public Integer getClazz() {
		return clazz;
	}
	public Long getId() {
		return id;
	}
	
	public String getImage() {
		return image;
	}
	
	public Long getPaperId() {
		return paperId;
	}
	public String getText() {
		return text;
	}
	public Integer getType() {
		return type;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
	
	public void setClazz(Integer clazz) {
		this.clazz = clazz;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setPaperId(Long paperId) {
		this.paperId = paperId;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	
	
}

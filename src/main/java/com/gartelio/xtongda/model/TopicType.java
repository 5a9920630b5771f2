/*
 * Holds two String values, topicat and topicj, each with a plain getter and setter and no other
 * logic.
 */
package com.gartelio.xtongda.model;

public class TopicType {

	private String topicat;
	private String topicj;

	public String getTopicat() {
		return topicat;
	}

	public void setTopicat(String topicat) {
		this.topicat = topicat;
	}

	public String getTopicj() {
		return topicj;
	}

	public void setTopicj(String topicj) {
		this.topicj = topicj;
	}
}

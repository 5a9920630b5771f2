/*
 * Holds topic_id, topic_name, topic_name_str and count as Strings with plain accessors and no
 * logic.
 */
package com.gartelio.xtongda.model;

import java.io.Serializable;

public class SNS_TopicBean implements Serializable {



	/**
	 * Changing this value makes previously serialized instances fail to read back.
	 */
	private static final long serialVersionUID = 1L;
	private String topic_name;
	private String topic_name_str;
	private String topic_id;
	/**
	 * count is text, not a number; callers that add or compare counts must parse it and handle
	 * null.
	 */
	private String count;
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setTopic_id(String topic_id)
	{
		this.topic_id = topic_id;
	}

	public String getTopic_id()
	{
		return this.topic_id;
	}

	public void setTopic_name(String topic_name)
	{
		this.topic_name = topic_name;
	}

	public String getTopic_name()
	{
		return this.topic_name;
	}

	public void setTopic_name_str(String topic_name_str)
	{
		this.topic_name_str = topic_name_str;
	}

	public String getTopic_name_str()
	{
		return this.topic_name_str;
	}

}

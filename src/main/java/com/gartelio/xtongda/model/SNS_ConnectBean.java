/*
 * Holds four String values, app, app_id, priv and app_img, each read and written through its own
 * accessor with no other logic.
 */
package com.gartelio.xtongda.model;

import java.io.Serializable;

public class SNS_ConnectBean implements Serializable {
	/**
	 * Fixed at 1L, so serialized instances stay readable for as long as this value is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String app;
	private String app_id;
	private String priv;
	private String app_img;
	public void setApp(String app)
	{
		this.app = app;
	}

	public String getApp()
	{
		return this.app;
	}

	public void setApp_id(String app_id)
	{
		this.app_id = app_id;
	}

	public String getApp_id()
	{
		return this.app_id;
	}

	public void setPriv(String priv)
	{
		this.priv = priv;
	}

	public String getPriv()
	{
		return this.priv;
	}

	public void setApp_img(String app_img)
	{
		this.app_img = app_img;
	}

	public String getApp_img()
	{
		return this.app_img;
	}

}

/*
 * Abstract activity base for request callbacks: subclasses must implement onSuccess, onFail shows
 * the model's message through the inherited showToast, and onCancel does nothing.
 */
package com.zenmelia.taisi;

import com.zenmelia.taisi.obj.BaseModel;

public abstract class BaseInteractActivity extends BaseActivity
{

	// 1. 构造函数
	public BaseInteractActivity(int layoutId)
	{
		super(layoutId);
	}

	public BaseInteractActivity(int layoutId, boolean hasTitle)
	{
		super(layoutId, hasTitle);
	}

	public abstract void onSuccess(BaseModel res);

	public void onFail(BaseModel res)
	{
		showToast(res.getMessage());
	}

	public void onCancel(BaseModel res)
	{
	}

}

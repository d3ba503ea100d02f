/*
 * Binder subclass that passes a fixed eight-byte array to BinderBase and keeps the owning
 * LupiPlayerService.
 */
package com.dalvolix.android.lupiplayer;

import com.dalvolix.binder.BinderBase;

class ServiceBinder
    extends BinderBase

{
	final LupiPlayerService service;



	ServiceBinder(LupiPlayerService mgr)
	{
		super(new byte[]  { 0, 0, 0, 0, 0, 0, 0, 0 } );
		service = mgr;
	}

}

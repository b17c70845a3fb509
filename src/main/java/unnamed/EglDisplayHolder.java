/*
 * Immutable value wrapper around an EGLDisplay whose equality and hash follow the wrapped display,
 * so two holders of the same display compare equal; a null display hashes to 0.
 */
package unnamed;

import android.opengl.EGLDisplay;

import apkmanager.stringen.v1.StringCodec;

import kotlin.jvm.internal.Intrinsics;

public final class EglDisplayHolder
{
	public final EGLDisplay display;
	
	public EglDisplayHolder(EGLDisplay display)
	{
		this.display = display;
	}
	
	public final EGLDisplay getDisplay()
	{
		return display;
	}
	
	@Override
	public boolean equals(Object other)
	{
		if (this == other)
		{
			return true;
		}
		
		if (!(other instanceof EglDisplayHolder))
		{
			return false;
		}
		
		EglDisplayHolder otherHolder = (EglDisplayHolder) other;
		if (!Intrinsics.areEqual(display, otherHolder.display))
		{
			return false;
		}
		
		return true;
	}
	
	@Override
	public int hashCode()
	{
		EGLDisplay localDisplay = display;
		return (localDisplay != null)
			? localDisplay.hashCode() : 0;
	}
	
	@Override
	public String toString()
	{
		// The text is a decoded prefix followed by the display's own string form.
		return StringCodec._se_v1("").intern() + this.display + "";
	}
	
}

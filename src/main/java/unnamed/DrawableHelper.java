/*
 * Small static Android drawable utilities: forcing a drawable to re-evaluate its state on certain
 * API levels, reading optical insets as a Rect, and turning an integer tint code into a PorterDuff
 * mode. getOpticalInsetsRect chooses between a direct API call on API 29+ and the ReflectiveInsets
 * path, whose reflective members are resolved once in a static initializer and shared by all
 * calls. The state set arrays and the empty rect are shared static instances.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

import apkmanager.stringen.v1.StringCodec;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DrawableHelper
{
	public static final int[] CHECKED_STATE_SET = {
		android.R.attr.state_checked
	};
	public static final int[] EMPTY_STATE_SET = {};
	public static final Rect EMPTY_RECT = new Rect();
	
	/**
	 * Returns true for every drawable, including null, without inspecting it.
	 */
	public static boolean isSupported(Drawable icon)
	{
		return true;
	}
	
	public static void applyStateWorkaround(Drawable drawable)
	{
		String drawableClassName = drawable.getClass().getName();
		// The refresh runs only on API 29 and 30, and only when the drawable's runtime class name
		// equals the decoded string.
		if (Build.VERSION.SDK_INT >= 29 && Build.VERSION.SDK_INT < 31)
		{
			if (StringCodec._se_v1("").intern().equals(drawableClassName))
			{
				refreshDrawableState(drawable);
			}
		}
	}
	
	/**
	 * Drawable.setState only reacts when the new array differs from the current one, so the state
	 * is first switched to a different set and then back. An empty or null state goes through
	 * CHECKED_STATE_SET and any other state through EMPTY_STATE_SET, and the final call restores
	 * the original array.
	 */
	public static void refreshDrawableState(Drawable drawable)
	{
		int[] state = drawable.getState();
		if (state == null || state.length == 0)
		{
			drawable.setState(CHECKED_STATE_SET);
		}
		else
		{
			drawable.setState(EMPTY_STATE_SET);
		}
		drawable.setState(state);
	}
	
	public static Rect getOpticalInsetsRect(Drawable drawable)
	{
		// API 29+ exposes the insets directly; older versions go through reflection
		if (Build.VERSION.SDK_INT >= 29)
		{
			Insets opticalInsets = OpticalInsetsGetter.getOpticalInsets(drawable);
			return new Rect(
				opticalInsets.left,
				opticalInsets.top,
				opticalInsets.right,
				opticalInsets.bottom
			);
		}
		else
		{
			return ReflectiveInsets.toRect(DrawableWrapperUtils.unwrap(drawable));
		}
	}
	
	public static class OpticalInsetsGetter
	{
		public static Insets getOpticalInsets(Drawable drawable)
		{
			return drawable.getOpticalInsets();
		}
	}
	
	public static class ReflectiveInsets
	{
		public static boolean available = false;
		
		public static Method getOpticalInsetsMethod = null;
		public static Field topField = null;
		public static Field leftField = null;
		public static Field rightField = null;
		public static Field bottomField = null;
		
		// Resolves the reflective members once; all stay null if any lookup fails
		static
		{
			Class<?> insetsClass = null;
			boolean success = false;
			try
			{
				String insetsClzName = StringCodec._se_v1("").intern();
				String getOpticalInsetsName = StringCodec._se_v1("").intern();
				String leftFieldName = StringCodec._se_v1("").intern();
				String topFieldName = StringCodec._se_v1("").intern();
				String rightFieldName = StringCodec._se_v1("").intern();
				String bottomFieldName = StringCodec._se_v1("").intern();
				
				insetsClass = Class.forName(insetsClzName);
				getOpticalInsetsMethod = Drawable.class.getMethod(getOpticalInsetsName);
				
				leftField = insetsClass.getField(leftFieldName);
				topField = insetsClass.getField(topFieldName);
				rightField = insetsClass.getField(rightFieldName);
				bottomField = insetsClass.getField(bottomFieldName);
				success = true;
			}
			catch (NoSuchMethodException | ClassNotFoundException | NoSuchFieldException e)
			{}
			
			if (success)
			{
				available = true;
			}
			else
			{
				available = false;
				getOpticalInsetsMethod = null;
				
				leftField = null;
				topField = null;
				rightField = null;
				bottomField = null;
			}
		}
		
		/**
		 * Yields the insets only below API 29 and only when the reflective lookup succeeded. A
		 * null insets object, or a failed invoke or field read, falls through to the shared
		 * EMPTY_RECT.
		 */
		public static Rect toRect(Drawable drawable)
		{
			if (Build.VERSION.SDK_INT < 29 && available)
			{
				try
				{
					Object opticalInsets = getOpticalInsetsMethod.invoke(drawable);
					if (opticalInsets != null)
					{
						return new Rect(
							leftField.getInt(opticalInsets),
							topField.getInt(opticalInsets),
							rightField.getInt(opticalInsets),
							bottomField.getInt(opticalInsets)
						);
					}
				}
				catch (IllegalAccessException | InvocationTargetException e)
				{}
			}
			
			return EMPTY_RECT;
		}
	}
	
	/**
	 * Maps a small set of integer codes to modes: for example, 5 gives SRC_IN and 16 gives ADD.
	 * Any other code, such as 7, returns defaultValue unchanged, which may be null.
	 */
	public static PorterDuff.Mode parsePorterDuffMode(int tintMode, PorterDuff.Mode defaultValue)
	{
		PorterDuff.Mode mode = defaultValue;
		switch (tintMode)
		{
			case 3:
				mode = PorterDuff.Mode.SRC_OVER;
				break;
				
			case 5:
				mode = PorterDuff.Mode.SRC_IN;
				break;
				
			case 9:
				mode = PorterDuff.Mode.SRC_ATOP;
				break;
				
			case 14:
				mode = PorterDuff.Mode.MULTIPLY;
				break;
				
			case 15:
				mode = PorterDuff.Mode.SCREEN;
				break;
				
			case 16:
				mode = PorterDuff.Mode.ADD;
				break;
				
		}
		// If the tintMode is unknown, mode will remain defaultValue
		return mode;
	}
}

/*
 * Process-wide singleton that records the latest requested screen action with its parameters and
 * notifies every registered ScreenActionListener. Listeners receive only the action and must read
 * the parameters back through the getters, so each setScreen overload stores parameters before the
 * listener loop. Overloads taking a String or an Intent reset the parameter fields they do not
 * take to "", 0, 0.0 or null. setScreen(action) and setScreenLocalData leave those fields
 * untouched.
 */
package at.solsavio.livedatas;

import android.content.Intent;
import android.util.Log;

import at.solsavio.enums.enumACTION_SCREEN;

import java.util.ArrayList;
import java.util.List;

public class ScreenAction {

	private static final String TAG = ScreenAction.class.getSimpleName();

	private static ScreenAction instance;

	/**
	 * Iterated directly during notification; a listener that adds or removes listeners inside
	 * onScreenChanged makes the loop throw ConcurrentModificationException.
	 */
	private List<ScreenActionListener> screenActionListeners = new ArrayList<>();
	private enumACTION_SCREEN screen = enumACTION_SCREEN.NONE;
	private String parameter = "";
	private Integer parameterInt = 0;
	private Double parameterDouble = 0.0;
	private Intent parameterIntent;
	/**
	 * Separate from parameter and written only by setScreenLocalData; no other setter clears it,
	 * so it starts null and keeps its last value.
	 */
	private String localdata;

	private ScreenAction(){}

	public static synchronized ScreenAction getInstance() {
		if (instance == null) {
			instance = new ScreenAction();
		}
		return instance;
	}

	public void addListener(ScreenActionListener listener) {
		screenActionListeners.add(listener);
	}

	public void removeListener(ScreenActionListener listener) {
		screenActionListeners.remove(listener);
	}

	public enumACTION_SCREEN getScreen(){
		return this.screen;
	}

	public String getParameter(){
		return this.parameter;
	}
	public Integer getParameterInt(){
		return this.parameterInt;
	}
	public Double getParameterDouble(){
		return this.parameterDouble;
	}

	public Intent getParameterIntent(){
		return this.parameterIntent;
	}

	public String getLocalData() { return this.localdata;	}

	/**
	 * Changes only the action; the parameters from the previous call stay readable by listeners.
	 */
	public void setScreen(enumACTION_SCREEN action) {
		this.screen = action;
		for (ScreenActionListener listener : screenActionListeners) {
			listener.onScreenChanged(this.screen);
		}
	}

	public void setScreen(enumACTION_SCREEN action, String para) {
		Log.v(TAG, "setScreen - action:"+action + " - para:" + para);
		this.parameter = para;
		this.parameterInt = 0;
		this.parameterDouble = 0.0;
		this.parameterIntent = null;
		this.screen = action;
		for (ScreenActionListener listener : screenActionListeners) {
			listener.onScreenChanged(this.screen);
		}
	}

	/**
	 * Example: setScreen(SPLIT, "5", 3) leaves parameterDouble at 0.0 and parameterIntent at null,
	 * even if an earlier call set them.
	 */
	public void setScreen(enumACTION_SCREEN action, String para, int paraInt) {
		Log.v(TAG, "setScreen - action:"+action + " - para:" + para + " - paraInt:" + paraInt);
		this.parameter = para;
		this.parameterInt = paraInt;
		this.parameterDouble = 0.0;
		this.parameterIntent = null;
		this.screen = action;
		for (ScreenActionListener listener : screenActionListeners) {
			listener.onScreenChanged(this.screen);
		}
	}

	public void setScreen(enumACTION_SCREEN action, String para, int paraInt, double paraDouble) {
		Log.v(TAG, "setScreen - action:"+action + " - para:" + para + " - paraInt:" + paraInt + " - paraDouble:" + paraDouble);
		this.parameter = para;
		this.parameterInt = paraInt;
		this.parameterDouble = paraDouble;
		this.parameterIntent = null;
		this.screen = action;
		for (ScreenActionListener listener : screenActionListeners) {
			listener.onScreenChanged(this.screen);
		}
	}

	/**
	 * Clears the String, int and double parameters so listeners see only the Intent.
	 */
	public void setScreen(enumACTION_SCREEN action, Intent paraIntent) {
		Log.v(TAG, "setScreen - action:"+action + " - paraInt:" + paraIntent);
		try {
			this.parameterIntent = paraIntent;
		}
		catch (Exception e){
			this.parameterIntent = paraIntent;
		}
		this.parameter = "";
		this.parameterInt = 0;
		this.parameterDouble = 0.0;
		this.screen = action;
		for (ScreenActionListener listener : screenActionListeners) {
			listener.onScreenChanged(this.screen);
		}
	}

	/**
	 * Unlike the other parameter setters, leaves parameter, parameterInt, parameterDouble and
	 * parameterIntent as they were.
	 */
	public void setScreenLocalData(enumACTION_SCREEN action, String para) {
		Log.v(TAG, "setScreen - action:"+action + " - para:" + para);
		this.localdata = para;
		this.screen = action;
		for (ScreenActionListener listener : screenActionListeners) {
			listener.onScreenChanged(this.screen);
		}
	}

}

// Stand-in for the Unity engine's player, which no registry serves: it logs each message the activity hands the game.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	/**
	 * Only logs; Unity's version calls the named method on the game object.
	 */
	public static void UnitySendMessage(String gameObject, String method, String argument) {
		Log.i("UnityPlayer", gameObject + "." + method + "(" + argument + ")");
	}
}

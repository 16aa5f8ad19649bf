// Stand-in for the Unity engine's activity, which no registry serves: the game's activity extends it; no engine runs.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty: Unity's activity creates a UnityPlayer view, this shows nothing.
 */
public class UnityPlayerActivity extends Activity {
}

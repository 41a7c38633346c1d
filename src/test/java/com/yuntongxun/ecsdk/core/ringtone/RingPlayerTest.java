/*
 * Builds a RingPlayer on the Robolectric application and checks the boolean playRing returns,
 * which tells whether a tone would sound. With no ring settings applied, only the incoming type
 * sounds. updateRingSettings with "Ring_silent" mutes the incoming tone, and the mute holds until
 * another setting such as "InComing" is applied.
 */
package com.yuntongxun.ecsdk.core.ringtone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Which tones have a sound (ECVoIPSetupManager's ring settings); delayed rings start nothing yet.
 */
@RunWith(RobolectricTestRunner.class)
public class RingPlayerTest {

	@Test
	public void withoutAChoiceOnlyTheIncomingRingSoundsAndSilenceHoldsUntilItIsSetAgain() {
		RingPlayer player = new RingPlayer(RuntimeEnvironment.getApplication());
		// The outgoing tone stays silent when no choice has been made, even with a last argument
		// of 0.
		assertFalse(player.playRing(RingPlayer.RingType.TYPE_OUTGOING, 100, 0));
		assertTrue(player.playRing(RingPlayer.RingType.TYPE_INCOMING, 100, 3));

		player.updateRingSettings(false, "Ring_silent", "");
		assertFalse(player.playRing(RingPlayer.RingType.TYPE_INCOMING, 100, 3));
		// A null second file argument is accepted, and the incoming tone sounds again.
		player.updateRingSettings(false, "InComing", null);
		assertTrue(player.playRing(RingPlayer.RingType.TYPE_INCOMING, 100, 3));
	}
}

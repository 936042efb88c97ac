package com.obrovex.viscomp;

/**
 * The main screen on the newer e-ink devices: TMainActivity forwards its intent here on those devices
 * (its own manifest entry); the behaviour is TMainActivity's, which checks for this class.
 */
public class TOnyxMainActivity extends TMainActivity {
}

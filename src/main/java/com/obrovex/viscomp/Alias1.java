/*
 * Declares an activity that inherits all AppCompatActivity behavior, adding nothing of its own.
 */
package com.obrovex.viscomp;

import androidx.appcompat.app.AppCompatActivity;

public class Alias1 extends AppCompatActivity {
}

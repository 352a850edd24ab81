/*
 * Stand-in for the Facebook SDK's CallbackManager (com.facebook), which is not served here: the
 * stand-in login answers at once, so no activity result is ever Facebook's to handle.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** Returns whether the result was Facebook's; with the stand-in login it never is. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}

/*
 * The two review paths ReviewLauncher accepts; each value's toString returns the same text as its
 * constant name.
 */
package com.zaldetec.juggle.social.appreview;

import androidx.annotation.NonNull;

public enum ReviewType {
    In_Review {
        @NonNull
        public String toString() {
            return "In_Review";
        }
    },
    OpenStore_Review {
        @NonNull
        public String toString() {
            return "OpenStore_Review";
        }
    };

    private ReviewType() {
    }
}

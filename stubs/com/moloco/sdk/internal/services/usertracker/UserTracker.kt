// Stand-in for the Moloco ad SDK's user tracker (an ad SDK, not rebuilt).
package com.moloco.sdk.internal.services.usertracker

import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.PersistentStorage

class UserTracker(val storage: PersistentStorage)

// Stand-in for the Moloco ad SDK's init messages (an ad SDK, not rebuilt): the init response type.
package com.moloco.sdk

class Init {
    class SDKInitResponse
}

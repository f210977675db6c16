package com.zenriren.feature.menu.widget

/**
 * Which of its three faces ConnectButton shows: Disconnect, Stop with a spinner, or Connect.
 */
enum class ConnectButtonState {
    CONNECTED,
    CONNECTING,
    DISCONNECTED,
}

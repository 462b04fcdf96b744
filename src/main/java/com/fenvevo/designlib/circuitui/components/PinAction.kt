package com.fenvevo.designlib.circuitui.components

/**
 * A set of callbacks that can be used to handle different Pin related events,
 * such as when a pin has been cleared, a pin has been entered or a pin has been filled.
 */
public interface PinAction {
    /**
     * Called when the pin has been reset.
     */
    public fun onPinCleared() {}

    /**
     * Called when a new character has been pressed and the pin is not full yet.
     *
     * @param pin current characters of the pin
     */
    public fun onPinEntered(pin: String) {}

    /**
     * Called when all characters of the pin have been filled.
     */
    public fun onPinFilled() {}
}

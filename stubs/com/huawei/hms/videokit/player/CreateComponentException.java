// Stand-in for the maker's HMS video kit: thrown when the factory cannot create a player.
package com.huawei.hms.videokit.player;

public class CreateComponentException extends Exception {
    public CreateComponentException(String message) {
        super(message);
    }
}

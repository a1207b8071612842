// Stand-in for Minecraft's ClickEvent: the action a styled character runs and the value it carries.
package net.minecraft.network.chat;

public record ClickEvent(Action action, String value) {
    public enum Action {
        OPEN_URL
    }
}

package com.obbetia.lib.smart.widget;

/**
 * Keys of the pay-password keypad (PayPasswordView). Digit keys carry their one-character value
 * and the add action; the others only carry their action. "sex" is the key for six.
 */
public enum KeyboardEnum {
    zero(ActionEnum.add, "0"),
    one(ActionEnum.add, "1"),
    two(ActionEnum.add, "2"),
    three(ActionEnum.add, "3"),
    four(ActionEnum.add, "4"),
    five(ActionEnum.add, "5"),
    sex(ActionEnum.add, "6"),
    seven(ActionEnum.add, "7"),
    eight(ActionEnum.add, "8"),
    nine(ActionEnum.add, "9"),
    del(ActionEnum.delete, "del"),
    longdel(ActionEnum.longClick, "longdel"),
    sure(ActionEnum.sure, "sure"),
    cancel(ActionEnum.cancel, "cancel");

    public enum ActionEnum {
        add, delete, longClick, cancel, sure
    }

    private ActionEnum type;
    private String value;

    KeyboardEnum(ActionEnum type, String value) {
        this.type = type;
        this.value = value;
    }

    public ActionEnum getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}

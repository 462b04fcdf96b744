package com.fenvevo.merchant.reader.network.parser;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;

/**
 * Maps the Java fields of the models to the back end's JSON names: the "m" prefix of a member
 * field is dropped and the rest written in lower case with underscores (mMerchantCode is
 * "merchant_code").
 */
public class SumUpFieldNamingStrategy implements FieldNamingStrategy {

    @Override
    public String translateName(Field field) {
        String name = field.getName();
        // Only an "m" followed by a capital counts as a prefix. For example, mUuid gives "uuid",
        // while mode stays "mode".
        if (name.length() > 1 && name.charAt(0) == 'm' && Character.isUpperCase(name.charAt(1))) {
            name = name.substring(1);
        }
        StringBuilder translated = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Each capital after the first letter adds an underscore, so acronyms split letter by
            // letter: mURL gives "u_r_l".
            if (Character.isUpperCase(c)) {
                if (i > 0) {
                    translated.append('_');
                }
                translated.append(Character.toLowerCase(c));
            } else {
                translated.append(c);
            }
        }
        return translated.toString();
    }
}

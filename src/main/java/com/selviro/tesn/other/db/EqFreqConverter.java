/*
 * Lets greenDAO store an entity's List<Integer> as JSON text through Gson and read it back. This
 * converter writes both a null list and an empty list as "", and reads "" back as an empty list.
 */
package com.selviro.tesn.other.db;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class EqFreqConverter  implements PropertyConverter<List<Integer>, String> {
    @Override
    public List<Integer> convertToEntityProperty(String databaseValue) {
        // NULL or "" becomes an empty list.
        if (databaseValue == null || databaseValue.isEmpty()) {
            return new ArrayList<>();
        }

        // TypeToken carries the element type that Gson needs to build a List<Integer>; for
        // example, "[1,2]" reads back as 1 and 2.
        Type listType = new TypeToken<List<Integer>>(){}.getType();
        return new Gson().fromJson(databaseValue, listType);

    }

    @Override
    public String convertToDatabaseValue(List<Integer> entityProperty) {
        if (entityProperty == null || entityProperty.size() == 0) {
            return "";
        }
        return new Gson().toJson(entityProperty);

    }
}

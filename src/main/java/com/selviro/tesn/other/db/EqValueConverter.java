/*
 * Lets greenDAO store an entity's List<Double> as JSON text through Gson and read it back. This
 * converter writes both a null list and an empty list as "", and reads "" back as an empty list.
 */
package com.selviro.tesn.other.db;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class EqValueConverter  implements PropertyConverter<List<Double>, String> {
    @Override
    public List<Double> convertToEntityProperty(String databaseValue) {
        // NULL or "" becomes an empty list.
        if (databaseValue == null || databaseValue.isEmpty()) {
            return new ArrayList<>();
        }

        // TypeToken carries the element type so that Gson builds Double elements; for example,
        // "[1.5,-2.0]" reads back as 1.5 and -2.0.
        Type listType = new TypeToken<List<Double>>(){}.getType();
        return new Gson().fromJson(databaseValue, listType);

    }

    @Override
    public String convertToDatabaseValue(List<Double> entityProperty) {
        if (entityProperty == null || entityProperty.size() == 0) {
            return "";
        }
        return new Gson().toJson(entityProperty);

    }
}

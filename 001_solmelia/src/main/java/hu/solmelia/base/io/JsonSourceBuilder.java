/*
 * Writes JSON-style "name": value pairs onto the builder source inherited from SourceBuilder, and
 * every method returns that same builder so calls can be chained. appendName forms write a pair
 * with no separator, while appendNext and appendNextName put ", " first, so a caller writes the
 * first pair with appendName and each later one with appendNext.
 */
package hu.solmelia.base.io;

import hu.solmelia.base.shell.Args;

import java.util.Formatter;

public class JsonSourceBuilder extends SourceBuilder {

    /**
     * Looks valueName up in single; when that gives null nothing is written, so the key is left
     * out rather than written as null.
     */
    public StringBuilder appendValue(String name, String valueName) {
        Object value = single.get(valueName);
        if (value == null) return source;
        appendName(name, value.toString());
        return source;
    }

    /**
     * Args.getInt converts the stored object, and the result is written as an unquoted number.
     */
    public StringBuilder appendIntValue(String name, String valueName) {
        Object value = single.get(valueName);
        if (value == null) return source;
        appendName(name, Args.getInt(value));
        return source;
    }

    public StringBuilder appendName(String name) {
        return quote(name).append(": ");
    }

    public StringBuilder appendName(String name,String value) {
        appendName(name);
        return quote(value);
    }

    public StringBuilder appendName(String name,int value) {
        return appendName(name).append(value);
    }

    public StringBuilder appendName(String name,boolean value) {
        return appendName(name).append(value);
    }

    public StringBuilder appendNextName(String name) {
        source.append(", ");
        return appendName(name);
    }

    /**
     * The double is formatted with the pattern dform straight into source through a Formatter
     * wrapped around the builder.
     */
    public StringBuilder appendName(String name,double d) {
        appendName(name);
        Formatter f = new Formatter(source);
        f.format(dform, d);
        f.close();
        return source;
    }

    public StringBuilder appendNext(String name,double d) {
        appendNextName(name);
        Formatter f = new Formatter(source);
        f.format(dform, d);
        f.close();
        return source;
    }

    public StringBuilder appendNext(String name,boolean d) {
        return appendNextName(name).append(d);
    }

    public StringBuilder appendNext(String name,int d) {
        return appendNextName(name).append(d);
    }


    public StringBuilder appendNext(String name,String d) {
        appendNextName(name);
        return quote(d);
    }

    /**
     * d is appended as it stands, without quotes, for text that already holds a number.
     */
    public StringBuilder appendNextNum(String name, String d) {
        return appendNextName(name).append(d);
    }

}

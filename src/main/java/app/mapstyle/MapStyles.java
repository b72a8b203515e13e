/*
 * Style names in a fixed order; DefaultMapStyle takes index 0 as the default.
 */
package app.mapstyle;

public interface MapStyles
{
    String[] STYLES = {"normal", "hybrid", "night", "grayscale", "retro"};
}

package app.mapstyle;

public interface DefaultMapStyle
{
    /**
     * Resolves to STYLES[0], which is "normal"; reordering MapStyles changes it.
     */
    String DEFAULT_STYLE = MapStyles.STYLES[0];
}

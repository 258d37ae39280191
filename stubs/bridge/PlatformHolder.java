// Stand-in for the embedding's platform plug-in state: the shared cursor table and the objects it serves.
package bridge;

import cursor.CursorStyleMap;

public class PlatformHolder {
    public static CursorStyleMap cursorStyles;
    public Object target;
    public Object manager;
}

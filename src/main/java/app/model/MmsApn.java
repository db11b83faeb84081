package app.model;

/**
 * Plain mutable holder; all three fields start null and nothing validates them.
 */
public final class MmsApn {
    public String label;
    public String text;
    public String hint;
}

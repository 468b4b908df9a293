package presenter;

/**
 * Work a screen hands off while it is shown; the screen releases it when it stops.
 */
public interface Presenter {
    void release();
}

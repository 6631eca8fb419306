package cn.m4399.ad.component;

/**
 * A part of a page that handles the back key first; true means it took it.
 */
public interface BackPressAware {

    /**
     * Return false to leave the key to the page's own back handling.
     */
    boolean onBackPressed();
}

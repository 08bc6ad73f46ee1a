/*
 * Wraps a single mutable SVGInfo reference, set at construction.
 */
package happy.ui.svg;

import happy.entity.SVGInfo;

public class SvgInfoHolder {

    public SVGInfo info;

    public SvgInfoHolder(SVGInfo info) {
        this.info = info;
    }
}

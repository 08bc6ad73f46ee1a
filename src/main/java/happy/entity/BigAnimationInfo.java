/*
 * Wraps one animation description, SVG or Cocos, and isSVG records which constructor filled its
 * field.
 */
package happy.entity;

public class BigAnimationInfo {
    public BigAnimationInfo(SVGInfo svg)
    { isSVG = true;svgInfo = svg;}
    public BigAnimationInfo(CocosInfo cocos)
    { isSVG = false;cocosInfo = cocos;}
    public boolean isSVG;
    public SVGInfo svgInfo;
    public CocosInfo cocosInfo;
}

// Stand-in for the cocos2d-android engine, which no registry serves: the node tree, which draws nothing.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCNode {
	protected CGPoint position = CGPoint.zero(), anchorPoint = CGPoint.zero();
	protected CGSize contentSize = CGSize.make(0, 0);
	private float scale = 1, rotation;
	private boolean visible = true;
	private int tag = -1, zOrder;
	private CCNode parent;
	private final List<CCNode> children = new ArrayList<>();

	public CCNode addChild(CCNode child) {
		return addChild(child, 0);
	}

	/** Children stay in z order, a later add last among equals; a node's last add sets its parent. */
	public CCNode addChild(CCNode child, int z) {
		int i = children.size();
		while (i > 0 && children.get(i - 1).zOrder > z)
			i--;
		children.add(i, child);
		child.zOrder = z;
		child.parent = this;
		return this;
	}

	public void reorderChild(CCNode child, int z) {
		children.remove(child);
		addChild(child, z);
	}

	/** With cleanup, the child's running actions are dropped without their stop(). */
	public void removeChild(CCNode child, boolean cleanup) {
		if (!children.remove(child))
			return;
		if (child.parent == this)
			child.parent = null;
		if (cleanup)
			CCDirector.sharedDirector().removeActions(child);
	}

	public void removeChildByTag(int tag, boolean cleanup) {
		for (CCNode child : children)
			if (child.tag == tag) {
				removeChild(child, cleanup);
				return;
			}
	}

	public void removeAllChildren(boolean cleanup) {
		for (CCNode child : new ArrayList<>(children))
			removeChild(child, cleanup);
	}

	public List<CCNode> getChildren() {
		return children;
	}

	public CCNode getParent() {
		return parent;
	}

	/**
	 * Actions start at once here, even on a node not yet in the running scene, whereas the engine
	 * holds them paused until the node enters it.
	 */
	public void runAction(CCAction action) {
		CCDirector.sharedDirector().addAction(action, this);
	}

	public CGPoint getPosition() {
		return CGPoint.ccp(position.x, position.y);
	}

	public void setPosition(float x, float y) {
		position = CGPoint.ccp(x, y);
	}

	public void setPosition(CGPoint p) {
		setPosition(p.x, p.y);
	}

	public void addPosition(float dx, float dy) {
		position.x += dx;
		position.y += dy;
	}

	public void setAnchorPoint(float x, float y) {
		anchorPoint = CGPoint.ccp(x, y);
	}

	public CGSize getContentSize() {
		return contentSize;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float s) {
		scale = s;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float r) {
		rotation = r;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int t) {
		tag = t;
	}

	/** In the parent's space, from position, anchor point, content size and scale. */
	public CGRect getBoundingBox() {
		// Rotation is ignored here, whereas the engine's box follows the node's full transform.
		float w = contentSize.width * scale, h = contentSize.height * scale;
		return CGRect.make(position.x - anchorPoint.x * w, position.y - anchorPoint.y * h, w, h);
	}

	public boolean containsPoint(CGPoint p) {
		return CGRect.containsPoint(getBoundingBox(), p);
	}
}

/*
 * Turns a layout XML resource into a tree of GLView instances by reflection. inflate(int, ...)
 * opens the resource parser and closes it afterwards, and inflate(XmlPullParser, ...) finds the
 * first element and either hands a merge root's children to the given root or creates the top
 * view. rInflate then walks child elements depth-first: it creates each through createViewFromTag,
 * takes layout params from the parent, recurses into GLViewGroups, and calls onFinishInflate
 * before addView. Resolved constructors live in a static map shared by every inflater, while the
 * per-instance constructorArgs array carries the Context and AttributeSet into newInstance. Parser
 * and reflection failures surface as InflateException carrying the original cause.
 */
package com.go.gl.view;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * Builds a tree of GLViews from a layout XML resource, as Android's LayoutInflater does for
 * Views: each element names a GLView class, created with its (Context, AttributeSet)
 * constructor; a parent's layout params for each child come from the child's attributes, and
 * every view gets {@link GLView#onFinishInflate()} once its children are added.
 */
public abstract class GLLayoutInflater {

    /**
     * Root element that creates no view of its own; its children are added straight to the
     * supplied root.
     */
    private static final String TAG_MERGE = "merge";

    /**
     * Resolved constructors keyed by full class name; it is static, so all inflaters share it, and
     * createView reads and fills it under a lock on the map itself.
     */
    private static final HashMap<String, Constructor<? extends GLView>> constructorMap =
            new HashMap<String, Constructor<? extends GLView>>();

    /**
     * Parameter types looked up on each class, so a GLView without a public (Context,
     * AttributeSet) constructor fails to inflate.
     */
    private static final Class<?>[] constructorSignature = new Class[] {
        Context.class, AttributeSet.class
    };

    protected final Context mContext;

    /**
     * Argument array reused for every newInstance call: slot 0 holds the context for a whole
     * inflate, and slot 1 holds the attributes of the element being created.
     */
    private final Object[] constructorArgs = new Object[2];

    protected GLLayoutInflater(Context context) {
        mContext = context;
    }

    /**
     * Only newContext is kept; nothing is read from original.
     */
    protected GLLayoutInflater(GLLayoutInflater original, Context newContext) {
        mContext = newContext;
    }

    /**
     * The inflater for the context; short tags such as {@code <FrameLayout>} name the GL classes.
     */
    public static GLLayoutInflater from(Context context) {
        // A new inflater is created on every call, but the constructor cache still carries over
        // because the map is static.
        return new PrefixedGLLayoutInflater(context);
    }

    public abstract GLLayoutInflater cloneInContext(Context newContext);

    public Context getContext() {
        return mContext;
    }

    /**
     * Attaches whenever a root is given, so inflate(id, group) returns group rather than the new
     * view.
     */
    public GLView inflate(int resource, GLViewGroup root) {
        return inflate(resource, root, root != null);
    }

    /**
     * Inflates the layout. With a root, the top view gets the root's layout params, and is added
     * to the root when attachToRoot is true (the root is then returned).
     */
    public GLView inflate(int resource, GLViewGroup root, boolean attachToRoot) {
        // Closing in finally releases the resource parser even when inflation throws.
        XmlResourceParser parser = mContext.getResources().getLayout(resource);
        try {
            return inflate(parser, root, attachToRoot);
        } finally {
            parser.close();
        }
    }

    public GLView inflate(XmlPullParser parser, GLViewGroup root, boolean attachToRoot) {
        // Locking on the per-instance argument array keeps two inflations on this inflater from
        // overwriting each other's context and attributes.
        synchronized (constructorArgs) {
            // The attribute set follows the parser's current position, so it always describes
            // whichever element the parser is on when a view or its params are made.
            AttributeSet attrs = Xml.asAttributeSet(parser);
            constructorArgs[0] = mContext;
            // Stays the root for a merge root and for an attached view; it is replaced by the new
            // view only when nothing is attached.
            GLView result = root;
            try {
                int type;
                // Skips the prolog, comments and whitespace; a document with no element ends the
                // loop at END_DOCUMENT and is rejected below.
                while ((type = parser.next()) != XmlPullParser.START_TAG
                        && type != XmlPullParser.END_DOCUMENT) {
                    // Skip to the first element.
                }
                if (type != XmlPullParser.START_TAG) {
                    throw new InflateException(parser.getPositionDescription()
                            + ": No start tag found!");
                }
                String name = parser.getName();
                if (TAG_MERGE.equals(name)) {
                    // A merge element has no view to return, so its children need a root to go
                    // into.
                    if (root == null || !attachToRoot) {
                        throw new InflateException("<merge /> can be used only with a valid "
                                + "GLViewGroup root and attachToRoot=true");
                    }
                    rInflate(parser, root, attrs);
                } else {
                    GLView temp = createViewFromTag(name, attrs);
                    ViewGroup.LayoutParams params = null;
                    if (root != null) {
                        // The root's class parses the top element's layout attributes; without a
                        // root, those attributes are never turned into params.
                        params = root.generateLayoutParams(attrs);
                        if (!attachToRoot) {
                            // A detached view keeps the params, so a caller adding it to the root
                            // later still gets its layout attributes.
                            temp.setLayoutParams(params);
                        }
                    }
                    if (temp instanceof GLViewGroup) {
                        rInflate(parser, (GLViewGroup) temp, attrs);
                    } else {
                        // Consumes any nested elements so the parser ends on this element's end
                        // tag before onFinishInflate runs.
                        skipChildren(parser);
                    }
                    temp.onFinishInflate();
                    if (root != null && attachToRoot) {
                        root.addView(temp, params);
                    }
                    if (root == null || !attachToRoot) {
                        result = temp;
                    }
                }
            } catch (XmlPullParserException e) {
                InflateException ex = new InflateException(e.getMessage());
                ex.initCause(e);
                throw ex;
            } catch (IOException e) {
                InflateException ex = new InflateException(parser.getPositionDescription() + ": "
                        + e.getMessage());
                ex.initCause(e);
                throw ex;
            } finally {
                // Clearing both slots drops the references to the context and attributes between
                // calls, including after a failure.
                constructorArgs[0] = null;
                constructorArgs[1] = null;
            }
            return result;
        }
    }

    /**
     * Inflates the children of the parent's element and adds them to it.
     */
    private void rInflate(XmlPullParser parser, GLViewGroup parent, AttributeSet attrs)
            throws XmlPullParserException, IOException {
        // The loop ends at the end tag with the parent's own depth. For example, with the parent
        // at depth 1, a child <A/> is read at depth 2, and its end tag is consumed by the
        // recursion or skipChildren; the next end tag, at depth 1, stops the loop.
        int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            GLView view = createViewFromTag(parser.getName(), attrs);
            // The params must be built before recursing: afterwards attrs would describe the
            // child's last descendant instead of the child.
            ViewGroup.LayoutParams params = parent.generateLayoutParams(attrs);
            if (view instanceof GLViewGroup) {
                rInflate(parser, (GLViewGroup) view, attrs);
            } else {
                skipChildren(parser);
            }
            // Each view finishes after its own children are in place and before its parent adds
            // it.
            view.onFinishInflate();
            parent.addView(view, params);
        }
    }

    private static void skipChildren(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // Uses the same depth rule as rInflate, reading up to this element's end tag and
        // discarding everything inside.
        int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            // Elements inside a view that holds no children are ignored.
        }
    }

    private GLView createViewFromTag(String name, AttributeSet attrs) {
        try {
            // A name without a dot, such as "GLLinearLayout", goes through the overridable
            // onCreateGLView; a dotted name is loaded as a full class name with no prefix.
            GLView view = name.indexOf('.') == -1 ? onCreateGLView(name, attrs)
                    : createView(name, null, attrs);
            // An override of onCreateGLView that returns null is reported like an unknown class.
            if (view == null) {
                throw new ClassNotFoundException(name);
            }
            return view;
        } catch (ClassNotFoundException e) {
            InflateException ex = new InflateException("Error inflating class " + name);
            ex.initCause(e);
            throw ex;
        }
    }

    /**
     * Creates the view of a tag without a package, by default from com.go.gl.view.
     */
    protected GLView onCreateGLView(String name, AttributeSet attrs)
            throws ClassNotFoundException {
        // For example, "GLFrameLayout" becomes "com.go.gl.view.GLFrameLayout".
        return createView(name, "com.go.gl.view.", attrs);
    }

    /**
     * Creates the GLView of class prefix + name with its (Context, AttributeSet) constructor.
     *
     * @throws ClassNotFoundException when there is no such GLView class
     */
    public final GLView createView(String name, String prefix, AttributeSet attrs)
            throws ClassNotFoundException {
        String className = prefix != null ? prefix + name : name;
        Constructor<? extends GLView> constructor;
        // The lookup and the insertion happen under one lock on the map, so a class name is
        // resolved and stored by one thread at a time.
        synchronized (constructorMap) {
            constructor = constructorMap.get(className);
            if (constructor == null) {
                Class<? extends GLView> clazz;
                try {
                    // An unknown name raises ClassNotFoundException from loadClass directly; a
                    // class that exists but is not a GLView fails asSubclass and is reported the
                    // same way.
                    clazz = mContext.getClassLoader().loadClass(className).asSubclass(GLView.class);
                } catch (ClassCastException e) {
                    throw new ClassNotFoundException(className + " is not a GLView", e);
                }
                try {
                    constructor = clazz.getConstructor(constructorSignature);
                } catch (NoSuchMethodException e) {
                    InflateException ex = new InflateException(attrs.getPositionDescription()
                            + ": Error inflating class " + className);
                    ex.initCause(e);
                    throw ex;
                }
                // Only resolved constructors are cached, so a failing name is looked up again on
                // every attempt.
                constructorMap.put(className, constructor);
            }
        }
        // Slot 0 was filled by inflate; calling this method outside inflate leaves it as it was
        // last set.
        constructorArgs[1] = attrs;
        try {
            return constructor.newInstance(constructorArgs);
        } catch (Exception e) {
            // Exceptions thrown by the constructor arrive wrapped by newInstance, so the wrapped
            // cause is the one attached to the InflateException.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            InflateException ex = new InflateException(attrs.getPositionDescription()
                    + ": Error inflating class " + className);
            ex.initCause(cause);
            throw ex;
        }
    }
}

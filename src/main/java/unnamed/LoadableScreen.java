/*
 * Abstract screen that stores one int index through final accessors. Subclasses such as
 * SelectorScreen supply update, resource loading and unloading, and key handling; SelectorScreen
 * fetches its images in load and releases them in unload.
 */
package unnamed;

/**
 * 可加载屏幕类，提供通用的方法和成员用于管理屏幕的加载与卸载
 * 继承自WidgetGroup，实现Listener接口
 * 具体的屏幕类通过实现该类来实现加载、卸载和事件处理逻辑
 */
public abstract class LoadableScreen extends WidgetGroup implements Listener  {

    private int index;

    /**
     * 设置屏幕索引
     * @param index 屏幕索引值
     */
    public final void setIndex(int index) {
        this.index = index;
    }

    /**
     * 获取当前屏幕的索引值
     * 
     * @return int 当前屏幕的索引值
     */
    public final int getIndex() {
        return index;
    }

    /**
     * 更新方法，需要在子类中实现
     */
    public abstract void update();

    /**
     * 加载资源或进行初始化操作，需要在子类中实现
     */
    public abstract void load();

    /**
     * 卸载资源或进行清理操作，需要在子类中实现
     */
    public abstract void unload();

    /**
     * 处理按键释放事件，需要在子类中实现
     */
    public abstract void onKeyReleased(int keyCode, int keyState);

    /**
     * 处理按键按下事件，需要在子类中实现
     */
    public abstract void onKeyPressed(int keyCode, int keyState);
}

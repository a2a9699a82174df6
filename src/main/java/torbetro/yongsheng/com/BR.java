package torbetro.yongsheng.com;

/**
 * Ids of the data binding variables and bindable properties, the same ids that
 * DataBinderMapperImpl names in its BR lookup. Id 0 stands for every property at once.
 */
public class BR {
  public static final int _all = 0;

  public static final int model = 1;

  public static final int statusModel = 2;

  public static final int uiHandler = 3;

  public static final int viewHolder = 4;
}

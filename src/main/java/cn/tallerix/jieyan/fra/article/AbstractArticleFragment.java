/*
 * Abstract base for the article list fragments, adding nothing to BaseFragment.
 */
package cn.tallerix.jieyan.fra.article;

import cn.tallerix.jieyan.fragment.BaseFragment;

public abstract class AbstractArticleFragment extends BaseFragment{
}

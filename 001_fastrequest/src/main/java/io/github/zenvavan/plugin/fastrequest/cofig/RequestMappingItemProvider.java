/*
 * Supplies results to the IDE's choose-by-name popup for request mappings, with its own matching
 * and ranking. filterElements drives the search: it gathers names from the RequestMappingModel
 * that pass matchesPattern, reorders them with sortBySimilarity when the query is not blank, then
 * resolves each name to navigation elements and feeds them to the popup's consumer. Names are
 * expected in the form 'METHOD URL', which both the ranking and the method-plus-URL matching split
 * on a space. filterNames returns an empty list, so results come only through filterElements.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ide.util.gotoByName.ChooseByNameBase;
import com.intellij.ide.util.gotoByName.ChooseByNameItemProvider;
import com.intellij.ide.util.gotoByName.ChooseByNameModel;
import com.intellij.ide.util.gotoByName.ChooseByNameModelEx;
import com.intellij.ide.util.gotoByName.ChooseByNamePopup;
import com.intellij.ide.util.gotoByName.ChooseByNameViewModel;
import com.intellij.ide.util.gotoByName.ContributorsBasedGotoByModel;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.codeStyle.NameUtil;
import com.intellij.util.CollectConsumer;
import com.intellij.util.Processor;
import com.intellij.util.SynchronizedCollectConsumer;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.FindSymbolParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 模糊查询
 *
 */
public class RequestMappingItemProvider implements ChooseByNameItemProvider {

    /**
     * Source of candidate names; collectNames casts it to ChooseByNameModelEx, so a model that is
     * not of that type makes the search throw.
     */
    private final RequestMappingModel nameModel;

    public RequestMappingItemProvider(RequestMappingModel model) {
        nameModel = model;
    }

    @Override
    public @NotNull List<String> filterNames(@NotNull ChooseByNameViewModel base, String @NotNull [] names, @NotNull String pattern) {
        return new ArrayList<>();
    }

    @Override
    public boolean filterElements(@NotNull ChooseByNameViewModel base, @NotNull String pattern, boolean everywhere, @NotNull ProgressIndicator cancelled, @NotNull Processor<Object> consumer) {
        Project project = base.getProject();
        if (project == null) return false;

        // Storing the pattern on the project under CURRENT_SEARCH_PATTERN makes the current query
        // readable by any code that holds the project.
        project.putUserData(ChooseByNamePopup.CURRENT_SEARCH_PATTERN, pattern);

        // everywhere set to true widens the search scope beyond the project's own files.
        final FindSymbolParameters parameters =
                FindSymbolParameters.wrap(pattern, FindSymbolParameters.searchScopeFor(project, everywhere));

        List<String> sameNameElements = collectNames(base, pattern, cancelled, parameters);

        //根据输入内容相似度重新确认定顺序
        if (StringUtils.isNoneBlank(pattern)) {
            sameNameElements = sortBySimilarity(pattern, sameNameElements);
        }

        cancelled.checkCanceled();
        // A false result means the consumer asked to stop, which ends the search early.
        return processElements(base, everywhere, cancelled, consumer, sameNameElements, parameters);
    }

    /**
     * 根据userInput和topList的相似度进行排序
     *
     * @param input    文本框输入
     * @param topList  过滤后的条目
     * @return topList
     */
    public static List<String> sortBySimilarity(String input, List<String> topList) {
        //1. 使用 ScoredItem 来存放和计算相似度
        List<ScoredItem> scoredItems = new ArrayList<>();
        // Each item must contain a space, as in 'GET /order/pages', because split(" ")[1] takes
        // the URL part; an item without one throws ArrayIndexOutOfBoundsException.
        for (String item : topList) {
            // 获取url，用于计算相似度
            String urlItem = item.split(" ")[1];

            //相似度计算
            double score = computeSimilarity(input, urlItem);
            scoredItems.add(new ScoredItem(item, urlItem, score));
        }

        //2. 按相似度从高到低排序 (Comparator.comparingDouble + reversed)
        scoredItems.sort(Comparator.comparingDouble(ScoredItem::getScore).reversed());

        //3. 从排序后的 scoredItems 中取出原始的 item 字符串列表
        List<String> sortedTopList = new ArrayList<>();
        // List.sort is stable, so items with equal scores, such as two exact matches at 100, keep
        // the order they were collected in.
        for (ScoredItem scoredItem : scoredItems) {
            sortedTopList.add(scoredItem.getName());
        }

        return sortedTopList;
    }

    /**
     * Pairs each original item string with its computed score so the list can be sorted by score
     * and mapped back to the strings.
     */
    private static class ScoredItem {
        private String name;
        private final double score;

        public ScoredItem(String name, String itemUrl, double score) {
            this.name = name;
            this.score = score;
        }

        public double getScore() {
            return score;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * 计算input和itemName的相似度，判断逻辑如下：
     * 1. 对 input 和 itemName 以 "/" 分割成数组 inputParts、itemParts（忽略空白段）。
     * 2. 两者完全相同时返回 100。
     * 3. 如果 inputParts.length < itemParts.length，统计 itemParts 中包含 inputParts 元素的次数 matchCount，
     *    并记录最后匹配的位置 lastIndex，结果为 (1 - lastIndex/100) + matchCount/inputParts.length。
     * 4. 否则结果为 (1 - lastIndex/100) - 1/inputParts.length。
     *
     * @param input     用户输入接口URL， 例如："/order/pages"
     * @param itemName  条目的url 例如："/order/pages"
     * @return 相似度
     */
    private static double computeSimilarity(String input, String itemName) {
        // 将 "/aa/bb" 按 "/" 分割得到 ["aa", "bb"]
        String[] inputParts = Arrays.stream(input.split("/")).filter(StringUtils::isNotBlank).toArray(String[]::new);
        // Blank segments from leading, trailing or doubled slashes are dropped, so '/order/pages'
        // and 'order/pages/' both give [order, pages].
        String[] itemParts = Arrays.stream(itemName.split("/")).filter(StringUtils::isNotBlank).toArray(String[]::new);

        // 先进行长度判断
        if (inputParts.length == itemParts.length) {
            // 完全匹配用户输入的情况，相似度为 100
            if (Arrays.equals(inputParts, itemParts)) {
                return 100;
            }
        }

        // 统计 itemParts 中包含 inputParts 元素的次数
        int matchCount = 0;
        // lastIndex starts at 10, which gives a base of 1 - 10/100 = 0.9 when nothing matches; a
        // match sets it to the matched segment index, so a match at index 0 gives base 1.0 and one
        // at index 1 gives 0.99.
        int lastIndex = 10;
        int startIndex = 0;
        // Example: input '/order' against '/api/order/pages' gives [order] and [api, order,
        // pages]; only 'order' at index 1 matches, so matchCount 1, lastIndex 1 and the score is
        // 0.99 + 1/1 = 1.99, while no match at all scores 0.9.
        if (inputParts.length < itemParts.length) {
            for (int i = 0; i < itemParts.length; i++) {
                for (int j = startIndex; j < inputParts.length; j++) {
                    // 大小写不敏感
                    if (itemParts[i].toLowerCase().contains(inputParts[j].toLowerCase())) {
                        matchCount++;
                        lastIndex = i;
                        startIndex++;
                    }
                }
            }
            //   最低IOU = (1- lastIndex/100), 最高IOU (1- lastIndex/100) +1
            return (1 - (double) lastIndex / 100) + (double) matchCount / inputParts.length;
        }

        // Reached when the input has at least as many segments as the item but differs from it;
        // for example '/a/b' against '/a/c' scores 0.9 - 1/2 = 0.4, which is below the 0.9 that a
        // shorter input with no match gets.
        return (1 - (double) lastIndex / 100) - 1.0 / inputParts.length;
    }

    private List<String> collectNames(ChooseByNameViewModel base, String pattern, @NotNull ProgressIndicator cancelled, FindSymbolParameters parameters) {
        List<String> sameNameElements = new ArrayList<>();
        // The synchronized sink guards the additions to sameNameElements, which is the list
        // returned at the end.
        final CollectConsumer<String> sink = new SynchronizedCollectConsumer<>(sameNameElements);
        if (nameModel != null) {
            cancelled.checkCanceled();
            ((ChooseByNameModelEx) nameModel).processNames(item -> {
                // Checking per name lets a cancelled search stop in the middle of a long scan by
                // throwing ProcessCanceledException.
                cancelled.checkCanceled();
                //自定义元素过滤
                if (matchesPattern(item, pattern)) {
                    sink.consume(item);
                }
                // Returning true keeps processNames going, so every name is tested.
                return true;
            }, parameters);
        }
        cancelled.checkCanceled();
        return sameNameElements;
    }

    private boolean processElements(ChooseByNameViewModel base, Boolean everywhere, @NotNull ProgressIndicator cancelled, @NotNull Processor<Object> consumer, List<String> sameNameElements, FindSymbolParameters parameters) {
        List<Object> sameNameNavigationElements = new ArrayList<>();
        final ChooseByNameModel model = base.getModel();
        for (String name : sameNameElements) {
            cancelled.checkCanceled();
            // Contributor-based models resolve names with the full parameters and the indicator;
            // other models get only the everywhere flag and the complete pattern.
            Object[] elementsByName =
                    model instanceof ContributorsBasedGotoByModel
                            ? ((ContributorsBasedGotoByModel)model).getElementsByName(name, parameters, cancelled)
                            : model.getElementsByName(name, everywhere, parameters.getCompletePattern());
            // Several elements under one name go to the consumer as a batch, which stops as soon
            // as it returns false; a name with no elements is skipped.
            if (elementsByName.length > 1) {
                sameNameNavigationElements.clear();
                for (Object element : elementsByName) {
                    cancelled.checkCanceled();
                    sameNameNavigationElements.add(element);
                }

                if (!ContainerUtil.process(sameNameNavigationElements, consumer)) {
                    return false;
                }
            } else if (elementsByName.length == 1 && !consumer.process(elementsByName[0])) {
                return false;
            }
        }
        return true;
    }

    /**
     * 使用 NameUtil 匹配器进行item过滤(即url文本匹配)
     *
     * @param elem    待匹配的元素
     * @param pattern 当前输入
     * @return boolean 是否匹配
     */
    private Boolean matchesPattern(String elem, String pattern) {
        if (StringUtils.isBlank(elem)) {
            return false;
        }

        try {
            // A lone '/' matches every non-blank name.
            if (Objects.equals(pattern, "/")) {
                return true;
            }

            // A single token such as '/order' is matched case-insensitively against the whole
            // name, and the leading '*' lets the match start at any position.
            if (pattern.split(" ").length == 1) {
                //单独输入接口URL
                return NameUtil.buildMatcher("*" + pattern, NameUtil.MatchingCaseSensitivity.NONE)
                        .matches(elem);
            }

            // Only a pattern that starts with an HTTP method word, written all in lower or all in
            // upper case, is split into method and URL; any other pattern containing spaces is
            // matched as one string.
            boolean matchHttpMethodAndUrl = StringUtils.startsWithAny(pattern, "get ", "post ", "put ", "delete", "patch ",
                    "GET ", "POST ", "PUT ", "DELETE", "PATCH ");
            if (!matchHttpMethodAndUrl) {
                //URL中间有空格
                return NameUtil.buildMatcher("*" + pattern, NameUtil.MatchingCaseSensitivity.NONE)
                        .matches(elem);
            }

            // POST /xx/yy 的情况
            String[] split = StringUtils.split(pattern, " ", 2);
            // Example: 'post /order' splits into [post, /order]; the first part must match the
            // name's method word and the second its URL, each case-insensitively. If either array
            // has fewer than two parts, the index error is caught and the name does not match.
            String[] array = elem.split(" ");
            return NameUtil.buildMatcher("*" + split[0].toUpperCase(), NameUtil.MatchingCaseSensitivity.NONE)
                    .matches(array[0]) &&
                    NameUtil.buildMatcher("*" + split[1].toUpperCase(), NameUtil.MatchingCaseSensitivity.NONE)
                            .matches(array[1]);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns an empty list, and filterElements2 below returns false; this class calls neither of
     * them.
     */
    public @NotNull List<String> filterNames2(@NotNull ChooseByNameBase base, String @NotNull [] names, @NotNull String pattern) {
        return new ArrayList<>();
    }

    public boolean filterElements2(@NotNull ChooseByNameBase base, @NotNull String pattern, boolean everywhere, @NotNull ProgressIndicator cancelled, @NotNull Processor<Object> consumer) {
        return false;
    }

}

/*
 * Supplies fixed sample data for the home screen: five PodcastShow values, each with two or three
 * Episode entries, and a getHomeSections function that groups those same show objects into four
 * HomeSection entries. Every createTime and lessonDate is the clock reading at initialization
 * minus a whole number of days, so the dates stay relative to first use instead of pointing at a
 * fixed day. Nothing here reads storage or the network, and this code never changes a value after
 * building it, so callers see the same episodes, play positions and counts on every call.
 */
package com.evtanix.app.data

import com.evtanix.app.data.model.Episode
import com.evtanix.app.data.model.HomeSection
import com.evtanix.app.data.model.PodcastShow
import com.evtanix.app.data.model.SectionType

/**
 * The private show vals are built together when the object is first accessed, so their timestamps
 * stay fixed for the rest of the process. Each Episode passes its first nine arguments by position
 * and the rest by name, and the ninth is null in every entry. An episode's second argument repeats
 * its show's id. Within a show, sequence drops by one per entry while the day offset grows; for
 * example, book_004 goes from 234 at one day back to 233 at six days back. lessonDate and
 * createTime come from separate clock reads, so the two can differ by a few milliseconds.
 */
object MockData {
    /**
     * 86400000L is one day in milliseconds, so createTime is 180 days before first use; the L keeps
     * the product in Long. episodes runs newest first, and the first sequence equals
     * episodeCount (156), so it holds only the latest few episodes. lesson_002 sits at 1080000 of
     * 1800000, 60% in. lesson_003's playPosition equals its 1680000 value, the played-to-the-end
     * case.
     */
    private val englishPodcast = PodcastShow(
        id = "book_001",
        name = "晨光英语",
        englishName = "ChenGuang English",
        desc = "Daily English learning to improve listening skills",
        chinaDesc = "每日英语学习，轻松提升听力水平，适合初学者",
        cover = "https://images.unsplash.com/photo-1546410531-bb4caa6b424d?w=800&q=80",
        author = "晨光团队",
        isMember = false,
        categoryId = "cat_001",
        type = "podcast",
        totalPlayCount = 156000,
        recentPlayCount = 2300,
        createTime = System.currentTimeMillis() - 86400000L * 180,
        episodeCount = 156,
        episodes = listOf(
            Episode("lesson_001", "book_001", "Daily Conversation Practice", "第156期：日常对话实战演练", "Learn common English expressions for daily life scenarios", "本期我们将学习日常生活中常用的英语表达，包括购物、问路、餐厅点餐等场景。", 1500000, "https://example.com/audio/lesson_001.mp3", null, cover = "https://images.unsplash.com/photo-1546410531-bb4caa6b424d?w=400&q=80", author = "晨光团队", kind = "lesson", category = "conversation", lessonDate = System.currentTimeMillis() - 86400000L * 2, sequence = 156, seasonNumber = 1, createTime = System.currentTimeMillis() - 86400000L * 2, isPlayed = false, playPosition = 0L),
            Episode("lesson_002", "book_001", "Business English Basics", "第155期：商务英语入门", "Essential business English for workplace communication", "学习职场必备的商务英语表达，包括邮件写作、会议沟通等内容。", 1800000, "https://example.com/audio/lesson_002.mp3", null, cover = "https://images.unsplash.com/photo-1546410531-bb4caa6b424d?w=400&q=80", author = "晨光团队", kind = "lesson", category = "business", lessonDate = System.currentTimeMillis() - 86400000L * 5, sequence = 155, seasonNumber = 1, createTime = System.currentTimeMillis() - 86400000L * 5, isPlayed = true, playPosition = 1080000L),
            Episode("lesson_003", "book_001", "Learn from TV Shows", "第154期：美剧英语学习", "Learn authentic English expressions and slang from popular TV shows", "通过经典美剧片段学习地道英语表达和俚语。", 1680000, "https://example.com/audio/lesson_003.mp3", null, cover = "https://images.unsplash.com/photo-1546410531-bb4caa6b424d?w=400&q=80", author = "晨光团队", kind = "lesson", category = "entertainment", lessonDate = System.currentTimeMillis() - 86400000L * 7, sequence = 154, seasonNumber = 1, createTime = System.currentTimeMillis() - 86400000L * 7, isPlayed = true, playPosition = 1680000L)
        )
    )

    /**
     * Covers both ends for short items: lesson_004 is unstarted (0L, isPlayed false), and
     * lesson_005's playPosition equals its 600000 value.
     */
    private val dailyNews = PodcastShow(
        id = "book_002",
        name = "每日科技新闻",
        englishName = "Daily Tech News",
        desc = "5 minutes daily to keep up with tech trends",
        chinaDesc = "每天5分钟，了解最新科技动态",
        cover = "https://images.unsplash.com/photo-1504711434969-e33886168f5c?w=800&q=80",
        author = "科技编辑部",
        isMember = false,
        categoryId = "cat_002",
        type = "news",
        totalPlayCount = 89000,
        recentPlayCount = 1200,
        createTime = System.currentTimeMillis() - 86400000L * 120,
        episodeCount = 89,
        episodes = listOf(
            Episode("lesson_004", "book_002", "AI Breakthrough on March 6, 2024", "2024年3月6日 AI 领域重大突破", "Today we discuss the latest advancements in artificial intelligence", "今天我们来聊聊人工智能领域的最新进展。", 480000, "https://example.com/audio/lesson_004.mp3", null, cover = "https://images.unsplash.com/photo-1504711434969-e33886168f5c?w=400&q=80", author = "科技编辑部", kind = "news", category = "ai", lessonDate = System.currentTimeMillis() - 86400000L * 1, sequence = 89, seasonNumber = 1, createTime = System.currentTimeMillis() - 86400000L * 1, isPlayed = false, playPosition = 0L),
            Episode("lesson_005", "book_002", "Spring Product Launch Recap", "2024年3月5日 新品发布会汇总", "Highlights from major tech companies' spring launch events", "各大科技公司的春季发布会亮点回顾。", 600000, "https://example.com/audio/lesson_005.mp3", null, cover = "https://images.unsplash.com/photo-1504711434969-e33886168f5c?w=400&q=80", author = "科技编辑部", kind = "news", category = "product", lessonDate = System.currentTimeMillis() - 86400000L * 2, sequence = 88, seasonNumber = 1, createTime = System.currentTimeMillis() - 86400000L * 2, isPlayed = true, playPosition = 600000L)
        )
    )

    /**
     * The same object is listed in three sections, so every section shows identical data for it.
     * With advancedEnglish it is one of the two isMember shows.
     */
    private val businessInsights = PodcastShow(
        id = "book_003",
        name = "商业洞察",
        englishName = "Business Insights",
        desc = "In-depth analysis of business cases and strategies",
        chinaDesc = "深度解析商业案例，提升商业思维",
        cover = "https://images.unsplash.com/photo-1454165804606-c3d57bc86b40?w=800&q=80",
        author = "商业评论员",
        isMember = true,
        categoryId = "cat_003",
        type = "course",
        totalPlayCount = 45000,
        recentPlayCount = 800,
        createTime = System.currentTimeMillis() - 86400000L * 200,
        episodeCount = 67,
        episodes = listOf(
            Episode("lesson_006", "book_003", "Tesla's Business Model Analysis", "特斯拉的商业模式解析", "Deep dive into how Tesla disrupted the automotive industry", "深入分析特斯拉如何颠覆传统汽车行业。", 2700000, "https://example.com/audio/lesson_006.mp3", null, cover = "https://images.unsplash.com/photo-1454165804606-c3d57bc86b40?w=400&q=80", author = "商业评论员", kind = "case_study", category = "automotive", lessonDate = System.currentTimeMillis() - 86400000L * 3, sequence = 67, seasonNumber = 1, createTime = System.currentTimeMillis() - 86400000L * 3, isPlayed = false, playPosition = 0L),
            Episode("lesson_007", "book_003", "Starbucks' Third Place Strategy", "星巴克的第三空间战略", "Exploring how Starbucks creates unique brand experiences", "探讨星巴克如何打造独特的品牌体验。", 2280000, "https://example.com/audio/lesson_007.mp3", null, cover = "https://images.unsplash.com/photo-1454165804606-c3d57bc86b40?w=400&q=80", author = "商业评论员", kind = "case_study", category = "retail", lessonDate = System.currentTimeMillis() - 86400000L * 10, sequence = 66, seasonNumber = 1, createTime = System.currentTimeMillis() - 86400000L * 10, isPlayed = false, playPosition = 0L)
        )
    )

    /**
     * Has the largest totalPlayCount (234000) and recentPlayCount (3500) here. lesson_009's playPosition
     * again equals its 2520000 value.
     */
    private val techTalk = PodcastShow(
        id = "book_004",
        name = "极客谈话",
        englishName = "Geek Talk",
        desc = "Technical sharing and career development for programmers",
        chinaDesc = "程序员的技术分享与职业发展",
        cover = "https://images.unsplash.com/photo-1517694712202-14dd9538aa97?w=800&q=80",
        author = "极客社区",
        isMember = false,
        categoryId = "cat_004",
        type = "podcast",
        totalPlayCount = 234000,
        recentPlayCount = 3500,
        createTime = System.currentTimeMillis() - 86400000L * 300,
        episodeCount = 234,
        episodes = listOf(
            Episode("lesson_008", "book_004", "Kotlin Multiplatform Introduction", "Kotlin Multiplatform 入门指南", "How to use KMP for cross-platform development", "如何使用 KMP 实现跨平台开发，提高开发效率。", 3300000, "https://example.com/audio/lesson_008.mp3", null, cover = "https://images.unsplash.com/photo-1517694712202-14dd9538aa97?w=400&q=80", author = "极客社区", kind = "tutorial", category = "mobile", lessonDate = System.currentTimeMillis() - 86400000L * 1, sequence = 234, seasonNumber = 1, createTime = System.currentTimeMillis() - 86400000L * 1, isPlayed = false, playPosition = 0L),
            Episode("lesson_009", "book_004", "Jetpack Compose Best Practices", "Jetpack Compose 最佳实践", "Common pitfalls and solutions in Compose development", "分享 Compose 开发中的常见陷阱和解决方案。", 2520000, "https://example.com/audio/lesson_009.mp3", null, cover = "https://images.unsplash.com/photo-1517694712202-14dd9538aa97?w=400&q=80", author = "极客社区", kind = "tutorial", category = "android", lessonDate = System.currentTimeMillis() - 86400000L * 6, sequence = 233, seasonNumber = 1, createTime = System.currentTimeMillis() - 86400000L * 6, isPlayed = true, playPosition = 2520000L)
        )
    )

    /**
     * Shares categoryId cat_001 with englishPodcast, so a filter on that category yields two
     * shows.
     */
    private val advancedEnglish = PodcastShow(
        id = "book_005",
        name = "高级英语进阶",
        englishName = "Advanced English",
        desc = "For learners with foundation to understand English culture",
        chinaDesc = "适合有一定基础的学习者，深入理解英语文化",
        cover = "https://images.unsplash.com/photo-1434030216411-0b793f4b4173?w=800&q=80",
        author = "晨光高级讲师",
        isMember = true,
        categoryId = "cat_001",
        type = "course",
        totalPlayCount = 67000,
        recentPlayCount = 1500,
        createTime = System.currentTimeMillis() - 86400000L * 250,
        episodeCount = 98,
        episodes = listOf(
            Episode("lesson_010", "book_005", "Shakespeare Literary Analysis", "第98期：莎士比亚文学作品赏析", "Explore the world of Shakespeare's literature", "走进莎士比亚的文学世界，品味经典。", 3600000, "https://example.com/audio/lesson_010.mp3", null, cover = "https://images.unsplash.com/photo-1434030216411-0b793f4b4173?w=400&q=80", author = "晨光高级讲师", kind = "literature", category = "classic", lessonDate = System.currentTimeMillis() - 86400000L * 4, sequence = 98, seasonNumber = 1, createTime = System.currentTimeMillis() - 86400000L * 4, isPlayed = false, playPosition = 0L),
            Episode("lesson_011", "book_005", "TED Talk Intensive Listening", "第97期：TED 演讲精听训练", "Improve listening and critical thinking through TED talks", "通过 TED 演讲提升听力和思辨能力。", 2880000, "https://example.com/audio/lesson_011.mp3", null, cover = "https://images.unsplash.com/photo-1434030216411-0b793f4b4173?w=400&q=80", author = "晨光高级讲师", kind = "practice", category = "listening", lessonDate = System.currentTimeMillis() - 86400000L * 11, sequence = 97, seasonNumber = 1, createTime = System.currentTimeMillis() - 86400000L * 11, isPlayed = false, playPosition = 0L)
        )
    )

    /**
     * Builds a new list on each call but reuses the same show objects. sequence runs 1 to 4 in
     * list order, and POPULAR_SHOWS holds all five shows. Section contents are fixed here, not
     * derived from isPlayed, isMember or createTime.
     */
    fun getHomeSections(): List<HomeSection> = listOf(
        HomeSection(
            id = "section_001",
            type = SectionType.CONTINUE_LISTENING,
            title = "继续收听",
            sequence = 1,
            shows = listOf(englishPodcast, techTalk)
        ),
        HomeSection(
            id = "section_002",
            type = SectionType.RECENTLY_ADDED,
            title = "最近添加",
            sequence = 2,
            shows = listOf(businessInsights, dailyNews)
        ),
        HomeSection(
            id = "section_003",
            type = SectionType.MEMBER_EXCLUSIVE,
            title = "会员专享",
            sequence = 3,
            shows = listOf(advancedEnglish, businessInsights)
        ),
        HomeSection(
            id = "section_004",
            type = SectionType.POPULAR_SHOWS,
            title = "热门节目",
            sequence = 4,
            shows = listOf(englishPodcast, dailyNews, businessInsights, techTalk, advancedEnglish)
        )
    )
}

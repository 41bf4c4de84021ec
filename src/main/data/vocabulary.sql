-- The bundled study lists (vocabulary.db), read by com.kk.dict.data.vocab.VocabRepository.

-- Exam lists: groups, their lists, and each list's characters (shown by stroke count).
CREATE TABLE exam_group (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE exam_item (text_id INTEGER PRIMARY KEY, group_id INTEGER, name TEXT, title TEXT, detail TEXT);
CREATE TABLE exam_word (text_id INTEGER, sort INTEGER, word TEXT, pinyin TEXT, bihua INTEGER, description TEXT);

INSERT INTO exam_group VALUES (1, '小升初');
INSERT INTO exam_group VALUES (2, '中考');
INSERT INTO exam_item VALUES (101, 1, '小升初常考字', '小升初', '小学毕业考试常见的字');
INSERT INTO exam_item VALUES (102, 1, '小升初易错字', '小升初', '容易写错、读错的字');
INSERT INTO exam_item VALUES (201, 2, '中考常考字', '中考', '初中毕业考试常见的字');
INSERT INTO exam_word VALUES (101, 1, '人', 'rén', 2, '人民');
INSERT INTO exam_word VALUES (101, 2, '口', 'kǒu', 3, '人口');
INSERT INTO exam_word VALUES (101, 3, '山', 'shān', 3, '高山');
INSERT INTO exam_word VALUES (101, 4, '好', 'hǎo', 6, '好人');
INSERT INTO exam_word VALUES (101, 5, '字', 'zì', 6, '汉字');
INSERT INTO exam_word VALUES (101, 6, '学', 'xué', 8, '学习');
INSERT INTO exam_word VALUES (101, 7, '明', 'míng', 8, '明亮');
INSERT INTO exam_word VALUES (101, 8, '森', 'sēn', 12, '森林');
INSERT INTO exam_word VALUES (102, 1, '太', 'tài', 4, '太阳');
INSERT INTO exam_word VALUES (102, 2, '码', 'mǎ', 8, '号码');
INSERT INTO exam_word VALUES (102, 3, '骂', 'mà', 9, '骂人');
INSERT INTO exam_word VALUES (201, 1, '始', 'shǐ', 8, '开始');
INSERT INTO exam_word VALUES (201, 2, '星', 'xīng', 9, '星星');
INSERT INTO exam_word VALUES (201, 3, '唱', 'chàng', 11, '唱歌');

-- Recommended books: a page a book, its groups, and their lists (type 1 grade characters, 2 text words).
CREATE TABLE recommend_book (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE recommend_group (id INTEGER PRIMARY KEY, book_id INTEGER, name TEXT);
CREATE TABLE recommend_word (id INTEGER PRIMARY KEY, group_id INTEGER, title TEXT, name TEXT, description TEXT, type INTEGER);

INSERT INTO recommend_book VALUES (1, '人教版');
INSERT INTO recommend_book VALUES (2, '苏教版');
INSERT INTO recommend_group VALUES (1, 1, '一年级');
INSERT INTO recommend_group VALUES (2, 1, '二年级');
INSERT INTO recommend_group VALUES (3, 2, '一年级');
INSERT INTO recommend_word VALUES (1, 1, '人教版一年级', '上册生字表', '一年级上册要求会认的字', 1);
INSERT INTO recommend_word VALUES (2, 1, '人教版一年级', '上册课文词语', '一年级上册课文中的词语', 2);
INSERT INTO recommend_word VALUES (3, 2, '人教版二年级', '上册生字表', '二年级上册要求会认的字', 1);
INSERT INTO recommend_word VALUES (4, 3, '苏教版一年级', '上册生字表', '一年级上册要求会认的字', 1);

-- The words of each list of recommend_word, by lesson.
CREATE TABLE grade_word (book_id INTEGER, lesson TEXT, sort INTEGER, word TEXT, pinyin TEXT, zipin INTEGER, description TEXT);

INSERT INTO grade_word VALUES (1, '第一课 天地人', 1, '天', 'tiān', 1, '天空');
INSERT INTO grade_word VALUES (1, '第一课 天地人', 2, '人', 'rén', 1, '大人');
INSERT INTO grade_word VALUES (1, '第一课 天地人', 3, '大', 'dà#dài', 1, '大山');
INSERT INTO grade_word VALUES (1, '第一课 天地人', 4, '口', 'kǒu', 1, '人口');
INSERT INTO grade_word VALUES (1, '第一课 天地人', 5, '子', 'zǐ', 1, '子女');
INSERT INTO grade_word VALUES (1, '第二课 金木水火土', 6, '木', 'mù', 1, '树木');
INSERT INTO grade_word VALUES (1, '第二课 金木水火土', 7, '水', 'shuǐ', 1, '河水');
INSERT INTO grade_word VALUES (1, '第二课 金木水火土', 8, '火', 'huǒ', 1, '火山');
INSERT INTO grade_word VALUES (2, '第一课', 1, '天空', 'tiān kōng', 1, '日月星辰所在的空间');
INSERT INTO grade_word VALUES (2, '第一课', 2, '大人', 'dà rén', 1, '成年人');
INSERT INTO grade_word VALUES (2, '第二课', 3, '树木', 'shù mù', 1, '树的总称');
INSERT INTO grade_word VALUES (2, '第二课', 4, '山林', 'shān lín', 1, '有山有树林的地方');
INSERT INTO grade_word VALUES (3, '第一课', 1, '妈', 'mā', 1, '妈妈');
INSERT INTO grade_word VALUES (3, '第一课', 2, '姐', 'jiě', 1, '姐姐');
INSERT INTO grade_word VALUES (3, '第一课', 3, '妹', 'mèi', 1, '妹妹');
INSERT INTO grade_word VALUES (3, '第二课', 4, '学', 'xué', 1, '学习');
INSERT INTO grade_word VALUES (4, '第一课', 1, '日', 'rì', 1, '日出');
INSERT INTO grade_word VALUES (4, '第一课', 2, '月', 'yuè', 1, '月亮');
INSERT INTO grade_word VALUES (4, '第一课', 3, '山', 'shān', 1, '高山');
